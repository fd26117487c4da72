#!/usr/bin/env python3
"""Stand-in for the GalnoTo payment server, a billing service that can't be had here.
Serves GET /status?merchantKey=...&orderId=... and answers every order unpaid: PENDING.
Run: python3 stubs/payment_server.py 8080  (then configure the app with http://127.0.0.1:8080)"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        if url.path != "/status":
            return self.send_error(404)
        order_id = parse_qs(url.query).get("orderId", [""])[0]
        body = json.dumps({"status": "PENDING", "orderId": order_id}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.end_headers()
        self.wfile.write(body)


HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler).serve_forever()
