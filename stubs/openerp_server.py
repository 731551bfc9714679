#!/usr/bin/env python3
"""Stand-in for an OpenERP 7.0 server, for the notes app's sync (no OpenERP server can be had here).

Serves on 127.0.0.1:PORT the two XML-RPC endpoints that the app calls:
  /xmlrpc/common  login(database, login, password) -> the user's id, or False
  /xmlrpc/object  execute(database, uid, password, model, method, args...)
The records live in memory, loaded from a seed file (see openerp_seed.json). Methods: search(domain)
with [field, "=", value] terms, read(ids, fields[, context]), perm_read(ids[, context]),
create(values[, context]), write(ids, values[, context]), unlink(ids), and res.users context_get().

Usage: python3 stubs/openerp_server.py PORT SEED.json
"""
import json
import sys
import time
from xmlrpc.server import MultiPathXMLRPCServer, SimpleXMLRPCDispatcher, SimpleXMLRPCRequestHandler


class OpenErp:
    def __init__(self, seed):
        self.database = seed["database"]
        self.models = seed["models"]

    def user(self, uid, password=None):
        for user in self.models["res.users"]:
            if user["id"] == uid and (password is None or user["password"] == password):
                return user
        return None

    def login(self, database, login, password):
        if database == self.database:
            for user in self.models["res.users"]:
                if user["login"] == login and user["password"] == password:
                    return user["id"]
        return False

    def execute(self, database, uid, password, model, method, *args):
        if database != self.database or self.user(uid, password) is None:
            raise Exception("AccessDenied")
        if model not in self.models:
            raise Exception("Object %s doesn't exist" % model)
        if method == "context_get" and model == "res.users":
            return {"lang": self.user(uid).get("lang", "en_US")}
        records = self.models[model]
        if method == "search":
            domain = args[0] if args else []
            return [r["id"] for r in records if all(r.get(f) == v for f, op, v in domain if op == "=")]
        found = [r for r in records if r["id"] in (args[0] if method != "create" else [])]
        if method == "read":
            fields = args[1] if len(args) > 1 else []
            return [{f: r.get(f, False) for f in (fields or r.keys()) if f != "password"} | {"id": r["id"]} for r in found]
        if method == "perm_read":
            return [{"id": r["id"], "create_date": r["create_date"], "write_date": r["write_date"]} for r in found]
        if method == "create":
            record = {"id": max([r["id"] for r in records] or [0]) + 1, "create_date": now()}
            if model == "note.note":
                record.update({"name": False, "memo": False, "open": True, "color": 0, "stage_ids": []})
            records.append(record)
            self.update(model, record, args[0])
            return record["id"]
        if method == "write":
            for record in found:
                self.update(model, record, args[1])
            return True
        if method == "unlink":
            for record in found:
                records.remove(record)
            return True
        raise Exception("Method %s doesn't exist on %s" % (method, model))

    def update(self, model, record, values):
        record.update(values)
        record["write_date"] = now()
        if model == "note.note" and values.get("stage_id"):
            # A user has one stage per note: the new stage takes the place of that user's others.
            stages = {s["id"]: s.get("user_id") for s in self.models["note.stage"]}
            owner = stages.get(values["stage_id"])
            record["stage_ids"] = [s for s in record["stage_ids"] if stages.get(s) != owner] + [values["stage_id"]]


class Handler(SimpleXMLRPCRequestHandler):
    rpc_paths = ("/xmlrpc/common", "/xmlrpc/object")


def now():
    return time.strftime("%Y-%m-%d %H:%M:%S")


def main():
    port, seed = int(sys.argv[1]), sys.argv[2]
    with open(seed) as f:
        erp = OpenErp(json.load(f))
    server = MultiPathXMLRPCServer(("127.0.0.1", port), requestHandler=Handler, logRequests=False)
    common = SimpleXMLRPCDispatcher()
    common.register_function(erp.login, "login")
    obj = SimpleXMLRPCDispatcher()
    obj.register_function(erp.execute, "execute")
    server.add_dispatcher("/xmlrpc/common", common)
    server.add_dispatcher("/xmlrpc/object", obj)
    print("OpenERP stand-in on 127.0.0.1:%d, database %s" % (port, erp.database), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
