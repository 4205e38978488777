#!/usr/bin/env python3
"""Stub server: stands in for the home-automation account server the app talks to
(accounts, sessions, hubs, devices, cameras, timers, if-then rules, time zone, push tokens),
and for the camera firmware-check SOAP service over TLS (reached through https.proxyHost/https.proxyPort:
the CONNECT tunnel ends here, with the certificate given by --tls-cert/--tls-key).

State is kept in memory, seeded from data.json. Python 3 standard library only.
    python3 stubs/server/server.py [--port 8765] [--data path/to/data.json] [--tls-cert C --tls-key K]
"""
import argparse
import copy
import datetime
import json
import os
import secrets
import ssl
import threading
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit
from xml.sax.saxutils import escape

DEV_DEFAULTS = {"dev_loc": "", "dev_cat_name": "", "dev_dim": "0", "dev_alarm": "0", "dev_chime": "0",
                "dev_push": "1", "dev_main": "0", "dev_cam_id": ""}
TIMER_KEYS = ["timer_name", "dev_id", "sch_time", "action", "repeat", "timer_on"]
EVENT_KEYS = ["event_name", "s_id", "s_event", "event_en", "d_id", "repeat", "sch_start", "sch_end",
              "sch_en", "status_tri", "action"]
NO_SESSION_OPS = {"login", "register", "forgot_password"}
# op -> params that must be present and non-empty
REQUIRED = {
    "login": ["email", "password"], "register": ["email", "password"], "forgot_password": ["email"],
    "set_language": ["language"], "set_user_brand": ["brand"], "get_push_token": ["email"],
    "add_push_token": ["push_token"], "del_push_token": ["push_token"], "get_hub": [],
    "get_hub_users": ["hub_id", "hub_pwd"], "add_hub": ["hub_id", "hub_alias", "hub_pwd"],
    "edit_hub": ["hub_id", "hub_alias", "hub_pwd"], "reset_hub": ["hub_id", "hub_alias", "hub_pwd"],
    "del_hub": ["hub_id"], "connect_hub": ["hub_id"], "get_hub_status": ["hub_id"],
    "get_devices": ["hub_id"], "search_local_hub": [], "get_tz": ["hub_id"], "set_tz": ["hub_id", "hub_time"],
    "create_timer": ["hub_id"], "add_timer": ["hub_id", "timer_id"], "edit_timer": ["hub_id", "timer_id"],
    "del_timer": ["hub_id", "timer_id"], "get_timers": ["hub_id"], "create_event": ["hub_id"],
    "edit_event": ["hub_id", "event_id"], "del_event": ["hub_id", "event_id"], "get_events": ["hub_id"],
    "get_cam": ["hub_id"], "add_cam": ["hub_id", "cam_uid", "cam_name", "cam_pw"],
    "edit_cam": ["hub_id", "cam_uid", "cam_name", "cam_pw"], "del_cam": ["hub_id", "cam_uid"],
}
REPLY_OP = {"set_tz": "tz_saved"}


class Fail(Exception):
    def __init__(self, errno):
        self.errno = errno


class State:
    def __init__(self, seed):
        self.lock = threading.Lock()
        self.accounts = {a["email"]: a for a in seed["accounts"]}
        self.hubs = {h["hub_id"]: h for h in seed["hubs"]}
        self.firmware = seed.get("firmware", [])
        self.sessions = {}
        self.next_id = 1000
        for a in self.accounts.values():
            a.setdefault("push_tokens", [])
        for h in self.hubs.values():
            for key in ("users", "devices", "cameras", "timers", "rules"):
                h.setdefault(key, [])
            h.setdefault("tz", "+0")
            h.setdefault("online", True)
            h.setdefault("local", False)
            h["pending_timers"], h["pending_rules"] = [], []
            for d in h["devices"]:
                for k, v in DEV_DEFAULTS.items():
                    d.setdefault(k, v)

    def new_id(self):
        self.next_id += 1
        return str(self.next_id)

    # ---- helpers
    def hub(self, hub_id):
        if hub_id not in self.hubs:
            raise Fail(5)
        return self.hubs[hub_id]

    def own_hub(self, email, hub_id):
        h = self.hub(hub_id)
        if email not in h["users"]:
            raise Fail(10)
        return h

    def check_alias(self, email, alias, hub_id):
        for h in self.hubs.values():
            if email in h["users"] and h["hub_id"] != hub_id and h["hub_alias"] == alias:
                raise Fail(8)

    @staticmethod
    def find(items, key, value, errno):
        for it in items:
            if it[key] == value:
                return it
        raise Fail(errno)

    # ---- dispatch
    def handle(self, p, sid):
        op = p.get("op", "")
        if op not in REQUIRED:
            raise Fail(15)
        session = self.sessions.get(sid)
        if op not in NO_SESSION_OPS and session is None:
            raise Fail(4)
        for k in REQUIRED[op]:
            if not p.get(k):
                raise Fail(15)
        email = session["email"] if session else None
        return getattr(self, "op_" + op)(p, email, session)

    # ---- account
    def op_login(self, p, email, session):
        a = self.accounts.get(p["email"])
        if a is None or a["password"] != p["password"]:
            raise Fail(1)
        sid = secrets.token_hex(16)
        self.sessions[sid] = {"email": a["email"], "hub": None}
        return {"email": a["email"]}, sid

    def op_register(self, p, email, session):
        if p["email"] in self.accounts:
            raise Fail(2)
        self.accounts[p["email"]] = {"email": p["email"], "password": p["password"], "push_tokens": []}
        return {"email": p["email"]}

    def op_forgot_password(self, p, email, session):
        if p["email"] not in self.accounts:
            raise Fail(3)
        return {}

    def op_set_language(self, p, email, session):
        self.accounts[email]["language"] = p["language"]
        return {}

    def op_set_user_brand(self, p, email, session):
        self.accounts[email]["brand"] = p["brand"]
        return {}

    def op_get_push_token(self, p, email, session):
        a = self.accounts.get(p["email"])
        if a is None:
            raise Fail(3)
        return [{"push_token": t} for t in a["push_tokens"]]

    def op_add_push_token(self, p, email, session):
        for a in self.accounts.values():
            if p["push_token"] in a["push_tokens"]:
                a["push_tokens"].remove(p["push_token"])
        self.accounts[email]["push_tokens"].append(p["push_token"])
        return {}

    def op_del_push_token(self, p, email, session):
        tokens = self.accounts[email]["push_tokens"]
        if p["push_token"] in tokens:
            tokens.remove(p["push_token"])
        return {}

    # ---- hubs
    def op_get_hub(self, p, email, session):
        return [{"hub_id": h["hub_id"], "hub_alias": h["hub_alias"]}
                for h in self.hubs.values() if email in h["users"]]

    def op_get_hub_users(self, p, email, session):
        h = self.hub(p["hub_id"])
        if h["hub_pwd"] != p["hub_pwd"]:
            raise Fail(6)
        return [{"email": u} for u in h["users"]]

    def op_add_hub(self, p, email, session):
        h = self.hub(p["hub_id"])
        if email in h["users"]:
            raise Fail(9)
        if h["hub_pwd"] != p["hub_pwd"]:
            raise Fail(6)
        if len(h["users"]) >= 6:
            raise Fail(7)
        self.check_alias(email, p["hub_alias"], h["hub_id"])
        h["hub_alias"] = p["hub_alias"]
        h["users"].append(email)
        return {"hub_id": h["hub_id"], "hub_alias": h["hub_alias"]}

    def op_edit_hub(self, p, email, session):
        h = self.own_hub(email, p["hub_id"])
        self.check_alias(email, p["hub_alias"], h["hub_id"])
        h["hub_alias"], h["hub_pwd"] = p["hub_alias"], p["hub_pwd"]
        return {"hub_id": h["hub_id"], "hub_alias": h["hub_alias"]}

    def op_reset_hub(self, p, email, session):
        h = self.hub(p["hub_id"])
        if email not in h["users"] and len(h["users"]) >= 6:
            raise Fail(7)
        self.check_alias(email, p["hub_alias"], h["hub_id"])
        h["hub_alias"], h["hub_pwd"] = p["hub_alias"], p["hub_pwd"]
        if email not in h["users"]:
            h["users"].append(email)
        return {"hub_id": h["hub_id"], "hub_alias": h["hub_alias"]}

    def op_del_hub(self, p, email, session):
        h = self.own_hub(email, p["hub_id"])
        h["users"].remove(email)
        for s in self.sessions.values():
            if s["email"] == email and s["hub"] == h["hub_id"]:
                s["hub"] = None
        return {}

    def op_connect_hub(self, p, email, session):
        h = self.own_hub(email, p["hub_id"])
        # a member's device that never stored the hub's password connects by membership alone
        if p.get("hub_pwd") and h["hub_pwd"] != p["hub_pwd"]:
            raise Fail(6)
        session["hub"] = h["hub_id"]
        return {"hub_id": h["hub_id"]}

    def op_get_hub_status(self, p, email, session):
        h = self.own_hub(email, p["hub_id"])
        return {"hub_id": h["hub_id"], "hub_alias": h["hub_alias"], "online": 1 if h["online"] else 0}

    def op_get_devices(self, p, email, session):
        return self.own_hub(email, p["hub_id"])["devices"]

    def op_search_local_hub(self, p, email, session):
        return [{"hub_id": h["hub_id"]} for h in self.hubs.values() if h["local"]]

    # ---- time zone: tz is "+N" / "-N" hours from UTC, hub_time the hub's clock "HH:MM:SS"
    @staticmethod
    def tz_reply(h):
        now = datetime.datetime.now(datetime.timezone.utc) + datetime.timedelta(hours=int(h["tz"]))
        return {"tz": h["tz"], "hub_time": now.strftime("%H:%M:%S")}

    def op_get_tz(self, p, email, session):
        return self.tz_reply(self.own_hub(email, p["hub_id"]))

    def op_set_tz(self, p, email, session):
        h = self.own_hub(email, p["hub_id"])
        try:
            hours = int(p["hub_time"])
        except ValueError:
            raise Fail(15)
        hours = max(-12, min(12, hours))
        h["tz"] = "+%d" % hours if hours >= 0 else "%d" % hours
        return self.tz_reply(h)

    # ---- timers
    def op_create_timer(self, p, email, session):
        h = self.own_hub(email, p["hub_id"])
        tid = self.new_id()
        h["pending_timers"].append(tid)
        return {"timer_id": tid}

    def save_timer(self, p, email, adding):
        h = self.own_hub(email, p["hub_id"])
        tid = p["timer_id"]
        timer = next((t for t in h["timers"] if t["timer_id"] == tid), None)
        if timer is None:
            if tid not in h["pending_timers"] and not adding:
                raise Fail(13)
            if tid in h["pending_timers"]:
                h["pending_timers"].remove(tid)
            timer = {"timer_id": tid}
            for k in TIMER_KEYS:
                timer[k] = ""
            h["timers"].append(timer)
        for k in TIMER_KEYS:
            if k in p:
                timer[k] = p[k]
        return {"timer_id": tid}

    def op_add_timer(self, p, email, session):
        return self.save_timer(p, email, True)

    def op_edit_timer(self, p, email, session):
        return self.save_timer(p, email, False)

    def op_del_timer(self, p, email, session):
        h = self.own_hub(email, p["hub_id"])
        h["timers"].remove(self.find(h["timers"], "timer_id", p["timer_id"], 13))
        return {}

    def op_get_timers(self, p, email, session):
        return self.own_hub(email, p["hub_id"])["timers"]

    # ---- if-then rules
    def op_create_event(self, p, email, session):
        h = self.own_hub(email, p["hub_id"])
        eid = self.new_id()
        h["pending_rules"].append(eid)
        return {"event_id": eid}

    def op_edit_event(self, p, email, session):
        h = self.own_hub(email, p["hub_id"])
        eid = p["event_id"]
        rule = next((r for r in h["rules"] if r["event_id"] == eid), None)
        if rule is None:
            if eid not in h["pending_rules"]:
                raise Fail(14)
            h["pending_rules"].remove(eid)
            rule = {"event_id": eid}
            for k in EVENT_KEYS:
                rule[k] = ""
            h["rules"].append(rule)
        for k in EVENT_KEYS:
            if k in p:
                rule[k] = p[k]
        return {"event_id": eid}

    def op_del_event(self, p, email, session):
        h = self.own_hub(email, p["hub_id"])
        h["rules"].remove(self.find(h["rules"], "event_id", p["event_id"], 14))
        return {}

    def op_get_events(self, p, email, session):
        return self.own_hub(email, p["hub_id"])["rules"]

    # ---- cameras
    def op_get_cam(self, p, email, session):
        return self.own_hub(email, p["hub_id"])["cameras"]

    def op_add_cam(self, p, email, session):
        h = self.own_hub(email, p["hub_id"])
        if any(c["cam_uid"] == p["cam_uid"] for c in h["cameras"]):
            raise Fail(11)
        h["cameras"].append({"cam_uid": p["cam_uid"], "cam_name": p["cam_name"], "cam_pw": p["cam_pw"]})
        return {}

    def op_edit_cam(self, p, email, session):
        h = self.own_hub(email, p["hub_id"])
        c = self.find(h["cameras"], "cam_uid", p["cam_uid"], 12)
        c["cam_name"], c["cam_pw"] = p["cam_name"], p["cam_pw"]
        return {}

    def op_del_cam(self, p, email, session):
        h = self.own_hub(email, p["hub_id"])
        h["cameras"].remove(self.find(h["cameras"], "cam_uid", p["cam_uid"], 12))
        return {}

    # ---- firmware catalog: the entry with the longest prefix of the camera's version
    def firmware_for(self, sysver):
        best = None
        for f in self.firmware:
            if sysver.startswith(f["prefix"]) and (best is None or len(f["prefix"]) > len(best["prefix"])):
                best = f
        return best


class Handler(BaseHTTPRequestHandler):
    state = None
    seed = None  # POST /reset puts the state back to it (the tests do, before each test)
    tls = None  # the firmware check's certificate, when given

    def do_CONNECT(self):
        if self.tls is None:
            self.send_error(501)
            return
        self.send_response(200)
        self.end_headers()
        Handler(self.tls.wrap_socket(self.connection, server_side=True), self.client_address, self.server)
        self.close_connection = True

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8")
        path = urlsplit(self.path).path
        if path == "/api":
            self.dispatch(body)
        elif path == "/reset":
            with self.state.lock:
                Handler.state = State(copy.deepcopy(Handler.seed))
            self.send(200, "text/plain", b"reset")
        else:
            self.firmware(body)

    def dispatch(self, query):
        if urlsplit(self.path).path != "/api":
            self.send(404, "text/plain", b"not found")
            return
        p = dict(parse_qsl(query, keep_blank_values=True))
        sid = None
        for part in (self.headers.get("Cookie") or "").split(";"):
            name, _, value = part.strip().partition("=")
            if name == "sid":
                sid = value
        op = p.get("op", "")
        new_sid = None
        with self.state.lock:
            try:
                data = self.state.handle(p, sid)
                if op == "login":
                    data, new_sid = data
                errno = 0
            except Fail as f:
                data, errno = {}, f.errno
        reply = {"op": REPLY_OP.get(op, op), "errno": errno, "data": data}
        headers = {"Set-Cookie": "sid=%s; Path=/" % new_sid} if new_sid else {}
        self.send(200, "application/json; charset=utf-8", json.dumps(reply).encode("utf-8"), headers)

    def firmware(self, body):
        try:
            root = ET.fromstring(body)
            req = next(iter(root.find("{http://schemas.xmlsoap.org/soap/envelope/}Body")))
        except (ET.ParseError, TypeError, StopIteration):
            self.send(400, "text/plain", b"bad SOAP request")
            return
        ns, _, name = req.tag[1:].partition("}") if req.tag.startswith("{") else ("", "", req.tag)
        values = {child.tag.split("}")[-1]: (child.text or "") for child in req}
        with self.state.lock:
            f = self.state.firmware_for(values.get("sysver", ""))
        result = "" if f is None else "<ver>%s</ver><download_server>%s</download_server><download_file>%s</download_file>" % (
            f["ver"], f["download_server"], f["download_file"])
        xml = ('<?xml version="1.0" encoding="utf-8"?><soap:Envelope xmlns:soap="http://schemas.xmlsoap.org/soap/envelope/">'
               '<soap:Body><%sResponse xmlns="%s"><%sResult>%s</%sResult></%sResponse></soap:Body></soap:Envelope>'
               % (name, escape(ns, {'"': "&quot;"}), name, escape(result), name, name))
        self.send(200, "text/xml; charset=utf-8", xml.encode("utf-8"))

    def send(self, code, ctype, body, headers=None):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for k, v in (headers or {}).items():
            self.send_header(k, v)
        self.end_headers()
        self.wfile.write(body)


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument("--port", type=int, default=8765)
    ap.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"))
    ap.add_argument("--tls-cert")
    ap.add_argument("--tls-key")
    args = ap.parse_args()
    if args.tls_cert:
        Handler.tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        Handler.tls.load_cert_chain(args.tls_cert, args.tls_key)
    with open(args.data, encoding="utf-8") as fh:
        Handler.seed = json.load(fh)
    Handler.state = State(copy.deepcopy(Handler.seed))
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("stub server listening on http://127.0.0.1:%d/" % args.port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
