#!/usr/bin/env python3
"""Stand-in for the shop backend server (the app's ApiService calls), for local runs and tests.

JSON over HTTP on 127.0.0.1, in-memory data seeded at start relative to today (see seed()). Run alone: python3 stubs/server.py [--port N]  (default 8080, env STUB_PORT).
A login code that the real server would send by SMS is printed here and readable at
GET /stub/otp?phone=<phone>. Errors: {"error", "message"}; 401 = session expired,
403 "service_disabled" (+ "support_phone") = shop disabled by the server.
Test hooks: GET /stub/otp, /stub/sms (sent SMS), /stub/shop?store=..&enabled=0|1, /stub/expire?phone=..,
/stub/reset (fresh seed), /stub/delay?ms=N (reports answer N ms late, until reset),
/stub/fail?path=/api/... (that path answers a server error, until reset).
"""
import json, os, random, re, sys, threading, secrets, time
from datetime import date, datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

SUPPORT_PHONE = "+992446000000"
ROLES = ["owner", "admin", "manager", "cashier", "storekeeper", "accountant", "consultant"]
LOCK = threading.RLock()
DELAY = [0.0]
FAIL = set()  # paths that answer a server error (test hook)


class ApiError(Exception):
    def __init__(self, status, error, message, **extra):
        super().__init__(message)
        self.status, self.body = status, {"error": error, "message": message, **extra}


def bad(message, error="bad_request", status=400):
    raise ApiError(status, error, message)


def disabled():
    raise ApiError(403, "service_disabled", "Сервис для этого магазина отключён. Обратитесь в поддержку.",
                   support_phone=SUPPORT_PHONE)


def day(offset):  # date string `offset` days before today
    return (date.today() - timedelta(days=offset)).isoformat()


def ts(offset, hh, mm=0):
    return f"{day(offset)}T{hh:02d}:{mm:02d}:00"


def now():
    return datetime.now().strftime("%Y-%m-%dT%H:%M:%S")


def r2(v):
    return round(float(v) + 0.0, 2)


# ── Data ────────────────────────────────────────────────────────────────────
DB = {k: [] for k in ["shops", "links", "employees", "products", "suppliers", "sales", "returns",
                      "expenses", "expense_payments", "customers", "debt_entries", "notes",
                      "templates", "receivings", "sms_out", "payments_sms"]}
OTP, TOKENS, PENDING_PAIR = {}, {}, {}
SEQ = {}


def nid(table):
    SEQ[table] = SEQ.get(table, 0) + 1
    return SEQ[table]


def add(table, **row):
    row.setdefault("id", nid(table))
    SEQ[table] = max(SEQ.get(table, 0), row["id"])
    DB[table].append(row)
    return row


def rows(table, shop, **eq):
    return [r for r in DB[table] if r.get("shop") == shop and all(r.get(k) == v for k, v in eq.items())]


def find(table, shop, rid):
    for r in DB[table]:
        if r["id"] == rid and (shop is None or r.get("shop") == shop):
            return r
    bad("Не найдено", "not_found", 404)


OWNER, OTHER_OWNER = "+992900000001", "+992902000002"
PACKAGES = [{"id": "sms100", "count": 100, "price": 15.0, "per_unit_dirams": 15},
            {"id": "sms500", "count": 500, "price": 65.0, "per_unit_dirams": 13},
            {"id": "sms1000", "count": 1000, "price": 120.0, "per_unit_dirams": 12}]
BANKS = [{"id": 1, "name": "Алиф Банк"}, {"id": 2, "name": "Душанбе Сити"}, {"id": 3, "name": "Эсхата"}]


def seed():
    for code, name, phone, enabled, bal in [("S1001", "Market Pro Центр", OWNER, True, 20),
                                            ("S1002", "Market Pro Филиал", OWNER, False, 0),
                                            ("S1003", "Склад Сомон", OWNER, True, 0),
                                            ("S2001", "Магазин Рудаки", OTHER_OWNER, True, 5)]:
        add("shops", id=len(DB["shops"]) + 1, store_code=code, name=name, phone=phone, enabled=enabled,
            pair_token="PT" + code[1:], sms_balance=bal, address="г. Душанбе")
    for ph, st in [(OWNER, "S1001"), (OWNER, "S1002"), (OTHER_OWNER, "S2001")]:
        DB["links"].append((ph, st))
    for uname, full, role, ph in [("owner", "Фарход Назаров", "owner", OWNER),
                                  ("admin", "Дилшод Рахимов", "admin", "+992900000002"),
                                  ("manager", "Нигора Саидова", "manager", "+992900000003"),
                                  ("cashier", "Умед Каримов", "cashier", "+992900000004"),
                                  ("sklad", "Бахром Алиев", "storekeeper", "+992900000005"),
                                  ("buh", "Зарина Юсупова", "accountant", "+992900000006"),
                                  ("consult", "Фарида Назарова", "consultant", "+992900000007"),
                                  ("cashier2", "Сухроб Шарипов", "cashier", "+992900000008")]:
        add("employees", shop="S1001", username=uname, full_name=full, role=role, phone=ph, password="1234",
            is_active=True, created_at=ts(60, 9))
    add("employees", shop="S2001", username="rudaki", full_name="Парвиз Содиков", role="owner", phone=OTHER_OWNER,
        password="1234", is_active=True, created_at=ts(30, 9))
    add("suppliers", shop="S1001", name="ОптТорг", manager_name="Азиз Ходжаев", phone="+992372000101",
        mobile_phone="+992918000101", address="ул. Айни 12", notes="Бакалея и напитки", debt=1500.0, created_at=ts(90, 10))
    add("suppliers", shop="S1001", name="Молочный двор", manager_name="Шахло Маджидова", phone="+992372000102",
        mobile_phone="+992918000102", address="ул. Рудаки 45", notes="", debt=0.0, created_at=ts(80, 10))
    add("suppliers", shop="S1001", name="Хлебозавод №1", manager_name="Олим Раджабов", phone="+992372000103",
        mobile_phone=None, address="пр. Исмоили Сомони 3", notes="Привоз каждое утро", debt=320.0, created_at=ts(70, 10))
    add("suppliers", shop="S2001", name="Рудаки Опт", manager_name="Икром", phone="+992372000201", mobile_phone=None,
        address="", notes="", debt=0.0, created_at=ts(20, 10))
    prods = [("Вода 0.5л", 3, 2, 118, 20, "Напитки", "шт", "4780123456789", 1),
             ("Кофе растворимый", 25, 18, 35, 10, "Напитки", "шт", "4780123456796", 1),
             ("Молоко 1л", 8, 6, 57, 15, "Молочные", "шт", "4780123456802", 2),
             ("Хлеб", 4, 2.5, 12, 20, "Выпечка", "шт", "4780123456819", 3),
             ("Печенье", 10, 6, 90, 15, "Кондитерские", "шт", "4780123456826", 1),
             ("Макароны 400г", 11, 8, 70, 10, "Бакалея", "шт", "4780123456833", 1),
             ("Сахар 1кг", 9, 7, 0, 10, "Бакалея", "шт", "4780123456840", 1),
             ("Чай зелёный", 15, 10, 6, 10, "Напитки", "шт", "4780123456857", 1),
             ("Рис 1кг", 12, 9, 45, 10, "Бакалея", "шт", "4780123456864", 1),
             ("Масло подсолнечное 1л", 20, 15, 24, 8, "Бакалея", "шт", "4780123456871", 1),
             ("Сыр 200г", 22, 16, 3, 5, "Молочные", "шт", "4780123456888", 2),
             ("Яблоки", 12, 8, 36.5, 10, "Фрукты", "кг", None, None)]
    for i, (n, p, c, q, mn, cat, unit, bc, sup) in enumerate(prods, 1):
        add("products", shop="S1001", name=n, price=float(p), purchase_price=float(c), stock_quantity=float(q),
            min_stock=float(mn), category_name=cat, unit_name=unit, barcode=bc, sku=f"A-{100 + i}",
            is_active=True, supplier_id=sup)
    for n, p, c, q in [("Лепёшка", 3, 2, 40), ("Кефир 1л", 9, 7, 4), ("Соль 1кг", 4, 3, 20)]:
        add("products", shop="S2001", name=n, price=float(p), purchase_price=float(c), stock_quantity=float(q),
            min_stock=5.0, category_name="Продукты", unit_name="шт", barcode=None, sku=None, is_active=True,
            supplier_id=4)
    add("products", shop="S1003", name="Мука 50кг", price=260.0, purchase_price=220.0, stock_quantity=14.0,
        min_stock=5.0, category_name="Бакалея", unit_name="мешок", barcode=None, sku=None, is_active=True,
        supplier_id=None)
    for name, ph, tags in [("Сергей Орлов", "+992911000001", ["VIP", "Опт"]),
                           ("ООО Рога и Копыта", "+992911000002", ["Опт"]),
                           ("Анна Белова", "+992911000003", ["Соседи"]),
                           ("Рустам Каримов", "+992911000004", ["VIP"]),
                           ("Мадина Хасанова", "+992911000005", [])]:
        add("customers", shop="S1001", name=name, phone=ph, email=None, discount_percent=0.0, card_number=None,
            bonus_points=0.0, notes=None, tags=tags, created_at=ts(60, 12))
    seed_sales()
    for c_id, amt, note, off in [(2, 2500.0, "Долг за прошлый месяц", 20), (3, 300.0, "Взяла в долг", 9)]:
        add("debt_entries", shop="S1001", customer_id=c_id, kind="charge", amount=amt, notes=note,
            payment_method=None, created_at=ts(off, 15), due_date=day(off - 14), sale_id=None)
    add("debt_entries", shop="S1001", customer_id=1, kind="payment", amount=50.0, notes="Частичная оплата",
        payment_method="cash", created_at=ts(1, 16), due_date=None, sale_id=None)
    add("debt_entries", shop="S1001", customer_id=5, kind="charge", amount=120.0, notes="Долг", payment_method=None,
        created_at=ts(12, 11), due_date=day(5), sale_id=None)
    add("debt_entries", shop="S1001", customer_id=5, kind="payment", amount=120.0, notes="Погашено",
        payment_method="card", created_at=ts(4, 11), due_date=None, sale_id=None)
    for cat, amt, desc, emp, off, extra in [("Аренда", 3000.0, "Аренда помещения", "Фарход Назаров", 25, []),
                                            ("Связь", 200.0, "Интернет и телефон", "Зарина Юсупова", 15, []),
                                            ("Зарплата", 2000.0, "Аванс кассирам", "Зарина Юсупова", 3,
                                             [(1000.0, 2, "Остаток")]),
                                            ("Коммунальные", 600.0, "Свет и вода", "Зарина Юсупова", 1, []),
                                            ("Транспорт", 150.0, "Доставка товара", "Бахром Алиев", 0, [])]:
        e = add("expenses", shop="S1001", category=cat, description=desc, employee_name=emp, created_at=ts(off, 10))
        add("expense_payments", shop="S1001", expense_id=e["id"], amount=amt, description=desc,
            employee_name=emp, created_at=ts(off, 10))
        for a, o, d in extra:
            add("expense_payments", shop="S1001", expense_id=e["id"], amount=a, description=d,
                employee_name=emp, created_at=ts(o, 11))
    for title, body, emp, off in [("Заказать сахар", "Сахар закончился — позвонить в ОптТорг", "Бахром Алиев", 1),
                                  ("Инвентаризация", "В субботу пересчитать молочный отдел", "Фарход Назаров", 4)]:
        add("notes", shop="S1001", title=title, body=body, employee_name=emp, created_at=ts(off, 9),
            updated_at=ts(off, 9))
    for tid, title, text, cat, ctitle in [
            ("debt_reminder", "Напоминание о долге",
             "Уважаемый(ая) {name}, ваш долг в магазине {shop} составляет {debt} сомони.", "debt", "Долги"),
            ("debt_thanks", "Спасибо за оплату", "{name}, спасибо за оплату! Магазин {shop}.", "debt", "Долги"),
            ("promo", "Акция", "Магазин {shop}: скидки до 20% на бакалею всю неделю!", "promo", "Реклама")]:
        DB["templates"].append({"id": tid, "title": title, "text": text, "category": cat, "category_title": ctitle})


def seed_sales():
    rnd = random.Random(7)
    cashiers = [e for e in DB["employees"] if e["shop"] == "S1001" and e["role"] in ("owner", "cashier", "admin")]
    prods = rows("products", "S1001")
    debt_cycle = 0
    for off in range(29, -1, -1):
        for _ in range(4 + rnd.randint(0, 4)):
            emp = rnd.choice(cashiers)
            items = []
            for p in rnd.sample(prods, rnd.randint(1, 4)):
                q = round(rnd.uniform(0.5, 2.5), 1) if p["unit_name"] == "кг" else float(rnd.randint(1, 3))
                items.append({"product_id": p["id"], "product_name": p["name"], "quantity": q, "price": p["price"],
                              "cost": p["purchase_price"], "unit_name": p["unit_name"]})
            sub = sum(i["quantity"] * i["price"] for i in items)
            disc = float(rnd.choice([0, 0, 0, 0, 1, 2])) if sub > 20 else 0.0
            total = r2(sub - disc)
            debt_cycle += 1
            at = ts(off, rnd.choice([9, 10, 11, 12, 12, 13, 14, 15, 17, 18, 18, 18, 19, 20]), rnd.randint(0, 59))
            cust, pays = None, []
            if debt_cycle % 7 == 0:
                cust, method = 1 + (debt_cycle // 7) % 4, "debt"
            elif debt_cycle % 9 == 0:
                cust, method = 1 + (debt_cycle // 9) % 4, "mixed"
                pays = [{"method": "cash", "amount": r2(total / 2), "created_at": at}]
            else:
                method = rnd.choice(["cash", "cash", "card"])
                pays = [{"method": method, "amount": total, "created_at": at}]
            s = add("sales", shop="S1001", employee_id=emp["id"], employee_name=emp["full_name"], customer_id=cust,
                    items=items, discount=disc, total_amount=total, payment_method=method, payments=pays,
                    bonus_used=0.0, bonus_earned=r2(total * 0.01) if cust else 0.0, created_at=at)
            owed = r2(total - sum(p["amount"] for p in pays))
            if owed > 0:
                add("debt_entries", shop="S1001", customer_id=cust, kind="charge", amount=owed,
                    notes=f"Продажа #{s['id']}", payment_method=None, created_at=at, due_date=day(off - 14),
                    sale_id=s["id"])
    p = rows("products", "S2001")[0]
    add("sales", shop="S2001", employee_id=DB["employees"][-1]["id"], employee_name="Парвиз Содиков",
        customer_id=None, items=[{"product_id": p["id"], "product_name": p["name"], "quantity": 5.0,
                                  "price": p["price"], "cost": p["purchase_price"], "unit_name": "шт"}],
        discount=0.0, total_amount=15.0, payment_method="cash", bonus_used=0.0, bonus_earned=0.0,
        payments=[{"method": "cash", "amount": 15.0, "created_at": ts(0, 10)}], created_at=ts(0, 10, 15))
    # one return yesterday, one three days ago (first item, one unit)
    for off, reason in [(1, "Брак"), (3, "Покупатель передумал")]:
        s = next(s for s in DB["sales"] if s["created_at"].startswith(day(off)) and s["payment_method"] == "cash")
        it = s["items"][0]
        q = min(1.0, it["quantity"])
        add("returns", shop="S1001", sale_id=s["id"], reason=reason, return_method="cash",
            items=[{"product_id": it["product_id"], "product_name": it["product_name"], "quantity": q,
                    "price": it["price"], "total": r2(q * it["price"])}],
            total_amount=r2(q * it["price"]), employee_name=s["employee_name"],
            created_at=s["created_at"][:11] + "21:00:00")
    next(s for s in DB["sales"] if s["customer_id"])["bonus_used"] = 5.0


# ── Derived figures ─────────────────────────────────────────────────────────
def in_range(iso, f, t):
    return f <= iso[:10] <= t


def sales_in(shop, f, t):
    return [s for s in rows("sales", shop) if in_range(s["created_at"], f, t)]


def paid(s):
    return r2(sum(p["amount"] for p in s["payments"]))


def status(s):
    p = paid(s)
    return "completed" if p >= s["total_amount"] else ("debt" if p == 0 else "partial")


def sale_profit(s):
    return sum((i["price"] - i["cost"]) * i["quantity"] for i in s["items"]) - s["discount"]


def expense_total(e):
    return r2(sum(p["amount"] for p in DB["expense_payments"] if p["expense_id"] == e["id"]))


def expenses_in(shop, f, t):
    return r2(sum(p["amount"] for p in rows("expense_payments", shop) if in_range(p["created_at"], f, t)))


def period_stats(shop, f, t):
    ss = sales_in(shop, f, t)
    rev = r2(sum(s["total_amount"] for s in ss))
    return {"revenue": rev, "sales_count": len(ss), "avg_check": float(int(rev / len(ss))) if ss else 0.0,
            "expenses": expenses_in(shop, f, t), "profit": r2(sum(sale_profit(s) for s in ss))}


def balance(shop, cid):
    es = rows("debt_entries", shop, customer_id=cid)
    return r2(sum(e["amount"] if e["kind"] == "charge" else -e["amount"] for e in es))


def shop_of(code):
    return next((s for s in DB["shops"] if s["store_code"] == code), None)


def role_of(phone, code):
    if (phone, code) in DB["links"]:
        return "owner"
    e = next((e for e in rows("employees", code) if e.get("phone") == phone and e["is_active"]), None)
    return e["role"] if e else None


def phone_shops(phone):
    return [s for s in DB["shops"] if role_of(phone, s["store_code"])]


def shop_summary(s):
    return {"store_code": s["store_code"], "name": s["name"], "is_enabled": s["enabled"]}


def mask(phone):
    return phone[:4] + " ** *** " + phone[-4:-2] + " " + phone[-2:]


# ── JSON shapes ─────────────────────────────────────────────────────────────
def j_product(p):
    return {k: p[k] for k in ["id", "name", "price", "purchase_price", "stock_quantity", "min_stock", "category_name",
                              "unit_name", "barcode", "sku", "is_active"]} | {"wholesale_price": 0.0}


def j_stock(p):
    sup = next((s["name"] for s in DB["suppliers"] if s["id"] == p.get("supplier_id")), None)
    return {k: p[k] for k in ["id", "name", "category_name", "stock_quantity", "min_stock", "unit_name",
                              "purchase_price"]} | {"selling_price": p["price"], "supplier_name": sup}


def j_sale(s):
    cust = next((c["name"] for c in DB["customers"] if c["id"] == s["customer_id"]), None)
    return {"id": s["id"], "total_amount": s["total_amount"], "discount": s["discount"],
            "payment_method": s["payment_method"], "payment_status": status(s), "employee_name": s["employee_name"],
            "customer_name": cust, "created_at": s["created_at"]}


def j_return(r):
    s = find("sales", None, r["sale_id"])
    return {k: r[k] for k in ["id", "sale_id", "reason", "total_amount", "return_method", "items", "created_at",
                              "employee_name"]} | {"sale_total": s["total_amount"]}


def j_sale_detail(s):
    rets = [j_return(r) for r in DB["returns"] if r["sale_id"] == s["id"]]
    items = [{"product_id": i["product_id"], "product_name": i["product_name"], "quantity": i["quantity"],
              "price": i["price"], "total": r2(i["quantity"] * i["price"]), "unit_name": i["unit_name"]}
             for i in s["items"]]
    return j_sale(s) | {"items": items, "paid_amount": paid(s), "returns_count": len(rets), "returns": rets,
                        "bonus_used": s["bonus_used"], "bonus_earned": s["bonus_earned"]}


def j_expense(e):
    ps = [p for p in DB["expense_payments"] if p["expense_id"] == e["id"]]
    tot = expense_total(e)
    return {"id": e["id"], "category": e["category"], "amount": tot, "total_amount": tot,
            "description": e["description"], "employee_name": e["employee_name"], "payments_count": len(ps),
            "last_payment_at": max((p["created_at"] for p in ps), default=None), "created_at": e["created_at"]}


def j_payment(p):
    return {k: p[k] for k in ["id", "expense_id", "amount", "description", "employee_name", "created_at"]}


def j_supplier(s):
    return {k: s[k] for k in ["id", "name", "manager_name", "phone", "mobile_phone", "address", "notes",
                              "debt"]}


def j_employee(e):
    return {k: e[k] for k in ["id", "username", "full_name", "role", "phone", "is_active", "created_at"]}


def j_customer(c):
    sh = c["shop"]
    spent = sum(s["total_amount"] for s in rows("sales", sh, customer_id=c["id"]))
    bonus = sum(s["bonus_earned"] - s["bonus_used"] for s in rows("sales", sh, customer_id=c["id"]))
    return {k: c[k] for k in ["id", "name", "phone", "email", "discount_percent", "card_number", "notes"]} | {
        "bonus_points": r2(bonus + c["bonus_points"]), "total_spent": r2(spent), "debt": balance(sh, c["id"])}


def j_note(n):
    return {k: n[k] for k in ["id", "title", "body", "employee_name", "created_at", "updated_at"]}


def j_debt_entry(e):
    return {k: e[k] for k in ["amount", "notes", "payment_method", "created_at"]}


def verify_response(phone, code=None):
    shops = phone_shops(phone)
    if code is None:
        pick = next((s for s in shops if s["enabled"]), shops[0] if shops else None)
        code = pick["store_code"] if pick else None
    tok = secrets.token_hex(16)
    TOKENS[tok] = {"phone": phone, "store": code}
    s = shop_of(code) if code else None
    shop = {"store_code": code, "phone": s["phone"], "name": s["name"]} if s else {}
    return {"token": tok, "shop": shop, "shops": [shop_summary(x) for x in shops]}


# ── Handlers ────────────────────────────────────────────────────────────────
ROUTES = []


def route(method, path, auth="shop"):
    def deco(fn):
        ROUTES.append((method, re.compile("^" + re.sub(r"\{(\w+)\}", r"(?P<\1>\\d+)", path) + "$"), fn, auth))
        return fn
    return deco


def valid_phone(p):
    return isinstance(p, str) and re.fullmatch(r"\+992\d{9}", p) is not None


def send_code(phone):
    code = f"{random.SystemRandom().randint(0, 9999):04d}"
    OTP[phone] = code
    print(f"[stub] SMS to {phone}: code {code}", flush=True)
    return code


@route("POST", "/api/shop-auth/request-otp", auth=None)
def request_otp(c):
    phone = c.body.get("phone")
    if not valid_phone(phone):
        bad("Неверный номер телефона")
    send_code(phone)
    return {"ok": True, "success": True}


@route("POST", "/api/shop-auth/verify-otp", auth=None)
def verify_otp(c):
    phone, code = c.body.get("phone"), str(c.body.get("code", ""))
    if not OTP.get(phone) or OTP[phone] != code:
        bad("Неверный код", "invalid_code")
    del OTP[phone]
    return verify_response(phone)


@route("POST", "/api/shop-auth/switch-shop", auth="user")
def switch_shop(c):
    code = c.body.get("store_code")
    if not code or not role_of(c.phone, code):
        bad("Нет доступа к этому магазину", "forbidden", 403)
    if not shop_of(code)["enabled"]:
        disabled()
    return verify_response(c.phone, code)


@route("GET", "/api/shop-auth/my-shops", auth="user")
def my_shops(c):
    return {"shops": [shop_summary(s) for s in phone_shops(c.phone)]}


def pair_done(c, s, already=False):
    shop = {"store_code": s["store_code"], "phone": s["phone"], "name": s["name"]}
    return {"ok": True, "already": already, "needsOtp": False, "store_code": s["store_code"], "shop_name": s["name"],
            "shop": shop, "shops": [shop_summary(x) for x in phone_shops(c.phone)]}


@route("POST", "/api/shop-auth/pair-by-qr", auth="user")
def pair_by_qr(c):
    s = shop_of(c.body.get("store_code") or "")
    if not s or c.body.get("pair_token") != s["pair_token"]:
        bad("Неверный QR-код магазина", "invalid_qr")
    if role_of(c.phone, s["store_code"]):
        return pair_done(c, s, already=True)
    if s["phone"] == c.phone:
        DB["links"].append((c.phone, s["store_code"]))
        return pair_done(c, s)
    PENDING_PAIR[(c.phone, s["store_code"])] = True
    send_code(s["phone"])
    return {"ok": True, "already": False, "needsOtp": True, "store_code": s["store_code"], "shop_name": s["name"],
            "phone_masked": mask(s["phone"])}


@route("POST", "/api/shop-auth/pair-by-qr-verify", auth="user")
def pair_verify(c):
    s = shop_of(c.body.get("store_code") or "")
    if not s or (c.phone, s["store_code"]) not in PENDING_PAIR:
        bad("Сначала отсканируйте QR магазина", "no_pairing")
    if OTP.get(s["phone"]) != str(c.body.get("code", "")):
        bad("Неверный код", "invalid_code")
    del OTP[s["phone"]], PENDING_PAIR[(c.phone, s["store_code"])]
    DB["links"].append((c.phone, s["store_code"]))
    return pair_done(c, s)


@route("GET", "/api/auth/me", auth="user")
def me(c):
    emp = next((e for e in rows("employees", c.store) if e.get("phone") == c.phone), None)
    return {"id": emp["id"] if emp else 0, "username": emp["username"] if emp else c.phone,
            "full_name": emp["full_name"] if emp else None, "role": role_of(c.phone, c.store) if c.store else None,
            "phone": c.phone}


@route("GET", "/api/reports/dashboard")
def dashboard(c):
    f, t = c.q.get("date_from") or day(0), c.q.get("date_to") or day(0)
    ss, sh = sales_in(c.store, f, t), c.store
    rets = [r for r in rows("returns", sh) if in_range(r["created_at"], f, t)]
    rev, rec = r2(sum(s["total_amount"] for s in ss)), r2(sum(paid(s) for s in ss))
    cash = {}
    for s in ss:
        st = cash.setdefault(s["employee_id"], {"employee_id": s["employee_id"], "name": s["employee_name"],
                                               "sales_count": 0, "revenue": 0.0, "avg_check": 0.0, "returns_count": 0})
        st["sales_count"] += 1
        st["revenue"] = r2(st["revenue"] + s["total_amount"])
    for r in rets:
        s = find("sales", sh, r["sale_id"])
        if s["employee_id"] in cash:
            cash[s["employee_id"]]["returns_count"] += 1
    for st in cash.values():
        st["avg_check"] = float(int(st["revenue"] / st["sales_count"]))
    return {"revenue": rev, "received": rec, "debt": r2(rev - rec),
            "customer_debt": r2(sum(max(0, balance(sh, x["id"])) for x in rows("customers", sh))),
            "sales_count": len(ss), "profit": r2(sum(sale_profit(s) for s in ss)),
            "returns_total": r2(sum(r["total_amount"] for r in rets)), "returns_count": len(rets),
            "debt_payments": r2(sum(e["amount"] for e in rows("debt_entries", sh, kind="payment")
                                    if in_range(e["created_at"], f, t))),
            "cashierStats": sorted(cash.values(), key=lambda x: -x["revenue"]),
            "supplierDebts": [{"id": s["id"], "name": s["name"], "debt": s["debt"]}
                              for s in rows("suppliers", sh) if s["debt"] > 0]}


@route("GET", "/api/reports/stock")
def stock(c):
    return [j_stock(p) for p in rows("products", c.store)]


def dates(f, t):
    d0, d1 = date.fromisoformat(f), date.fromisoformat(t)
    return [(d0 + timedelta(days=i)).isoformat() for i in range((d1 - d0).days + 1)]


@route("GET", "/api/reports/sales-by-day")
def sales_by_day(c):
    out = []
    for d in dates(c.need("date_from"), c.need("date_to")):
        p = period_stats(c.store, d, d)
        out.append({"date": d, "amount": p["revenue"], "sales_count": p["sales_count"], "profit": p["profit"]})
    return {"days": out, "customers_debt_total": r2(sum(max(0, balance(c.store, x["id"]))
                                                        for x in rows("customers", c.store)))}


def j_customer_debt(sh, x):
    es = rows("debt_entries", sh, customer_id=x["id"])
    ch = [e for e in es if e["kind"] == "charge"]
    dues = [e["due_date"] for e in ch if e.get("due_date") and e["due_date"] >= day(0)]
    return {"customer_id": x["id"], "customer_name": x["name"], "phone": x["phone"], "total_debt": balance(sh, x["id"]),
            "debt_sales_count": len(ch), "last_debt_date": max((e["created_at"][:10] for e in ch), default=None),
            "nearest_due_date": min(dues, default=None), "tags": x["tags"]}


@route("GET", "/api/reports/customer-debts")
def customer_debts(c):
    out = [j_customer_debt(c.store, x) for x in rows("customers", c.store)]
    if c.q.get("all") not in ("1", "true"):
        out = [d for d in out if d["total_debt"] > 0]
    if c.q.get("tag"):
        out = [d for d in out if c.q["tag"] in d["tags"]]
    return sorted(out, key=lambda d: -d["total_debt"])


@route("GET", "/api/reports/customer-tags")
def customer_tags(c):
    return {"tags": sorted({t for x in rows("customers", c.store) for t in x["tags"]})}


@route("GET", "/api/reports/revenue-vs-expenses")
def revenue_vs_expenses(c):
    n = c.int("days", 30)
    out = [{"date": d, "revenue": period_stats(c.store, d, d)["revenue"], "expenses": expenses_in(c.store, d, d)}
           for d in dates(day(n - 1), day(0))]
    return {"days": out}


@route("GET", "/api/reports/comparison")
def comparison(c):
    period = c.q.get("period", "today")
    spans = {"today": (0, 1), "day": (0, 1), "yesterday": (1, 1), "week": (0, 7), "7d": (0, 7), "month": (0, 30),
             "30d": (0, 30)}
    if period not in spans:
        bad("Неизвестный период")
    start, n = spans[period]
    cur = period_stats(c.store, day(start + n - 1), day(start))
    prev = period_stats(c.store, day(start + 2 * n - 1), day(start + n))

    def pct(a, b):
        return int((a - b) / b * 100) if b else (100 if a > 0 else 0)
    return {"period": period, "current": cur, "previous": prev, "changes": {k: pct(cur[k], prev[k]) for k in cur}}


@route("GET", "/api/reports/peak-hours")
def peak_hours(c):
    n = c.int("days", 7)
    hours = {}
    for s in sales_in(c.store, day(n - 1), day(0)):
        h = hours.setdefault(int(s["created_at"][11:13]), {"hour": int(s["created_at"][11:13]), "sales_count": 0,
                                                           "revenue": 0.0})
        h["sales_count"] += 1
        h["revenue"] = r2(h["revenue"] + s["total_amount"])
    hs = sorted(hours.values(), key=lambda h: h["hour"])
    peak = max(hs, key=lambda h: (h["sales_count"], h["revenue"]), default={"hour": 0})["hour"]
    return {"peak_hour": peak, "days": n, "hours": hs}


@route("GET", "/api/reports/cashier-sales/{id}")
def cashier_sales(c):
    d = c.need("date")[:10]
    ss = [s for s in sales_in(c.store, d, d) if s["employee_id"] == c.id]
    rev = r2(sum(s["total_amount"] for s in ss))
    top = {}
    for s in ss:
        for i in s["items"]:
            t = top.setdefault(i["product_id"], {"name": i["product_name"], "quantity": 0.0, "revenue": 0.0})
            t["quantity"] = r2(t["quantity"] + i["quantity"])
            t["revenue"] = r2(t["revenue"] + i["quantity"] * i["price"])
    return {"sales": [{"id": s["id"], "total": s["total_amount"], "payment_status": status(s),
                       "payment_type": s["payment_method"], "time": s["created_at"][11:16],
                       "items_count": len(s["items"])} for s in sorted(ss, key=lambda s: s["created_at"])],
            "revenue": rev, "sales_count": len(ss), "avg_check": float(int(rev / len(ss))) if ss else 0.0,
            "top_products": sorted(top.values(), key=lambda t: -t["revenue"])[:5]}


@route("GET", "/api/products")
def products(c):
    q = c.q.get("search", "").lower()
    ps = [p for p in rows("products", c.store)
          if not q or q in p["name"].lower() or q in (p["barcode"] or "") or q in (p["sku"] or "").lower()]
    return {"data": [j_product(p) for p in ps[:c.int("limit", 100)]], "total": len(ps)}


@route("GET", "/api/pos/sales")
def sales(c):
    ss = sorted(sales_in(c.store, c.need("date_from"), c.need("date_to")), key=lambda s: s["created_at"],
                reverse=True)
    lim, page = c.int("limit", 100), c.int("page", 1)
    return {"data": [j_sale(s) for s in ss[(page - 1) * lim:page * lim]], "total": len(ss)}


@route("GET", "/api/pos/sales/{id}")
def sale_detail(c):
    return j_sale_detail(find("sales", c.store, c.id))


@route("GET", "/api/pos/expenses")
def expenses(c):
    f, t = c.need("date_from"), c.need("date_to")
    es = [e for e in rows("expenses", c.store) if in_range(e["created_at"], f, t)
          or any(in_range(p["created_at"], f, t) for p in rows("expense_payments", c.store, expense_id=e["id"]))]
    es.sort(key=lambda e: e["created_at"], reverse=True)
    return {"data": [j_expense(e) for e in es[:c.int("limit", 100)]], "total": len(es)}


def amount(body, key="amount"):
    try:
        v = float(body.get(key))
    except (TypeError, ValueError):
        v = 0
    if v <= 0:
        bad("Сумма должна быть больше нуля")
    return v


@route("POST", "/api/pos/expenses")
def create_expense(c):
    a = amount(c.body)
    if not (c.body.get("category") or "").strip():
        bad("Укажите категорию")
    e = add("expenses", shop=c.store, category=c.body["category"].strip(), description=c.body.get("description"),
            employee_name=c.user_name, created_at=now())
    add("expense_payments", shop=c.store, expense_id=e["id"], amount=a, description=c.body.get("description"),
        employee_name=c.user_name, created_at=e["created_at"])
    return j_expense(e)


@route("DELETE", "/api/pos/expenses/{id}")
def delete_expense(c):
    e = find("expenses", c.store, c.id)
    DB["expenses"].remove(e)
    DB["expense_payments"] = [p for p in DB["expense_payments"] if p["expense_id"] != e["id"]]
    return {"ok": True, "success": True}


@route("GET", "/api/pos/expenses/{id}/payments")
def expense_payments(c):
    e = find("expenses", c.store, c.id)
    ps = sorted(rows("expense_payments", c.store, expense_id=e["id"]), key=lambda p: p["created_at"], reverse=True)
    return {"expense": j_expense(e), "payments": [j_payment(p) for p in ps]}


@route("POST", "/api/pos/expenses/{id}/payments")
def add_expense_payment(c):
    e = find("expenses", c.store, c.id)
    return j_payment(add("expense_payments", shop=c.store, expense_id=e["id"], amount=amount(c.body),
                         description=c.body.get("description"), employee_name=c.user_name, created_at=now()))


@route("GET", "/api/pos/returns")
def returns(c):
    f, t = c.need("date_from"), c.need("date_to")
    rs = sorted((r for r in rows("returns", c.store) if in_range(r["created_at"], f, t)),
                key=lambda r: r["created_at"], reverse=True)
    return {"data": [j_return(r) for r in rs[:c.int("limit", 100)]], "total": len(rs)}


@route("GET", "/api/suppliers")
def suppliers(c):
    ss = rows("suppliers", c.store)
    return {"data": [j_supplier(s) for s in ss], "total": len(ss)}


@route("POST", "/api/suppliers")
def create_supplier(c):
    b = c.body
    if not (b.get("name") or "").strip():
        bad("Укажите название поставщика")
    debt = float(b.get("initial_debt") or b.get("debt") or 0)
    return j_supplier(add("suppliers", shop=c.store, name=b["name"].strip(), manager_name=b.get("manager_name"),
                          phone=b.get("phone"), mobile_phone=None, address=b.get("address"),
                          notes=b.get("notes"), debt=debt, created_at=now()))


@route("DELETE", "/api/suppliers/{id}")
def delete_supplier(c):
    DB["suppliers"].remove(find("suppliers", c.store, c.id))
    return {"ok": True, "success": True}


@route("GET", "/api/employees")
def employees(c):
    es = rows("employees", c.store)
    return {"data": [j_employee(e) for e in es[:c.int("limit", 100)]], "total": len(es)}


@route("POST", "/api/employees")
def create_employee(c):
    b = c.body
    if not (b.get("username") or "").strip() or not b.get("password"):
        bad("Укажите логин и пароль")
    if b.get("role") not in ROLES:
        bad("Неизвестная роль")
    if any(e["username"] == b["username"].strip() for e in rows("employees", c.store)):
        bad("Логин уже занят")
    return j_employee(add("employees", shop=c.store, username=b["username"].strip(), full_name=b.get("full_name"),
                          role=b["role"], phone=b.get("phone") or None, password=b["password"], is_active=True,
                          created_at=now()))


@route("DELETE", "/api/employees/{id}")
def delete_employee(c):
    e = find("employees", c.store, c.id)
    if e["role"] == "owner":
        bad("Нельзя удалить владельца")
    DB["employees"].remove(e)
    return {"ok": True, "success": True}


def receiving_add(c, r, it):
    p = find("products", c.store, int(it.get("product_id") or 0))
    q = float(it.get("quantity") or it.get("qty") or 0)
    if q <= 0:
        bad("Количество должно быть больше нуля")
    price = float(it.get("price") if it.get("price") is not None else it.get("purchase_price") or p["purchase_price"])
    row = {"id": nid("receiving_items"), "receiving_id": r["id"], "product_id": p["id"], "product_name": p["name"],
           "quantity": q, "price": price, "total": r2(q * price)}
    r["items"].append(row)


def receiving_complete(c, r):
    for it in r["items"]:
        p = find("products", c.store, it["product_id"])
        p["stock_quantity"] = r2(p["stock_quantity"] + it["quantity"])
    total = r2(sum(i["total"] for i in r["items"]))
    if r["supplier_id"]:
        s = find("suppliers", c.store, r["supplier_id"])
        s["debt"] = r2(s["debt"] + total)
    r.update(status="completed", completed_at=now())


def j_receiving(r):
    return {"id": r["id"], "status": r["status"], "supplier_id": r["supplier_id"], "items_count": len(r["items"]),
            "total_amount": r2(sum(i["total"] for i in r["items"]))}


@route("POST", "/api/warehouse/receivings")
def create_receiving(c):
    sup = c.body.get("supplier_id")
    if sup:
        find("suppliers", c.store, int(sup))
    r = add("receivings", shop=c.store, supplier_id=int(sup) if sup else None,
            items=[], status="draft", created_at=now())
    for it in c.body.get("items") or []:  # items posted at once, stock updated at once
        receiving_add(c, r, it)
    receiving_complete(c, r)
    return j_receiving(r)


@route("GET", "/api/notes")
def notes(c):
    return [j_note(n) for n in sorted(rows("notes", c.store), key=lambda n: n["updated_at"], reverse=True)]


@route("POST", "/api/notes")
def create_note(c):
    t = now()
    return j_note(add("notes", shop=c.store, title=c.body.get("title") or "", body=c.body.get("body") or "",
                      employee_name=c.user_name, created_at=t, updated_at=t))


@route("PUT", "/api/notes/{id}")
def update_note(c):
    n = find("notes", c.store, c.id)
    n.update(title=c.body.get("title", n["title"]), body=c.body.get("body", n["body"]), updated_at=now())
    return j_note(n)


@route("DELETE", "/api/notes/{id}")
def delete_note(c):
    DB["notes"].remove(find("notes", c.store, c.id))
    return {"ok": True, "success": True}


@route("GET", "/api/shop/sms/balance")
def sms_balance(c):
    return {"balance": shop_of(c.store)["sms_balance"]}


@route("GET", "/api/shop/sms/packages")
def sms_packages(c):
    return {"packages": PACKAGES, "banks": BANKS, "configured": True, "balance": shop_of(c.store)["sms_balance"]}


@route("POST", "/api/shop/sms/buy")
def sms_buy(c):
    pkg = next((p for p in PACKAGES if p["id"] == c.body.get("package_id")), None)
    if not pkg:
        bad("Пакет не найден")
    if c.body.get("bank_id") is not None and not any(b["id"] == c.body["bank_id"] for b in BANKS):
        bad("Банк не найден")
    pay = add("payments_sms", shop=c.store, package_id=pkg["id"], bank_id=c.body.get("bank_id"), status="unpaid",
              created_at=now())
    # Billing stand-in: the payment is never confirmed here, so no SMS are added to the balance.
    return {"payment_id": pay["id"], "payment_url": f"{c.base}stub/pay/{pay['id']}", "deeplink_url": None,
            "count": pkg["count"], "price": pkg["price"]}


@route("GET", "/api/shop/sms/templates")
def sms_templates(c):
    s = shop_of(c.store)
    return {"templates": DB["templates"], "shop": {"name": s["name"], "phone": s["phone"], "ready": True}}


@route("POST", "/api/shop/sms/send")
def sms_send(c):
    s = shop_of(c.store)
    tpl = next((t for t in DB["templates"] if t["id"] == c.body.get("template_id")), None)
    if not tpl:
        bad("Шаблон не найден")
    sent = failed = 0
    for ph in c.body.get("phones") or []:
        cust = next((x for x in rows("customers", c.store) if x["phone"] == ph), None)
        if s["sms_balance"] <= 0 or not valid_phone(ph):
            failed += 1
            continue
        text = tpl["text"].format(name=cust["name"] if cust else "", shop=s["name"],
                                  debt=f"{balance(c.store, cust['id']):.0f}" if cust else "0")
        s["sms_balance"] -= 1
        DB["sms_out"].append({"store_code": c.store, "phone": ph, "text": text, "created_at": now()})
        print(f"[stub] SMS to {ph}: {text}", flush=True)
        sent += 1
    return {"sent": sent, "failed": failed, "balance": s["sms_balance"]}


@route("POST", "/api/shop/customers")
def create_customer(c):
    b = c.body
    if not (b.get("name") or "").strip():
        bad("Укажите имя клиента")
    tags = [t.strip() for t in (b.get("tags") or []) if t.strip()]
    x = add("customers", shop=c.store, name=b["name"].strip(), phone=b.get("phone") or None, email=b.get("email"),
            discount_percent=0.0, card_number=None, bonus_points=0.0, notes=b.get("notes"), tags=tags,
            created_at=now())
    if float(b.get("debt") or 0) > 0:
        add("debt_entries", shop=c.store, customer_id=x["id"], kind="charge", amount=float(b["debt"]),
            notes="Начальный долг", payment_method=None, created_at=now(), due_date=None, sale_id=None)
    return j_customer(x)


@route("GET", "/api/shop/customers/{id}")
def get_customer(c):
    return j_customer(find("customers", c.store, c.id))


@route("GET", "/api/shop/customers/{id}/debts")
def customer_debt_history(c):
    x = find("customers", c.store, c.id)
    es = sorted(rows("debt_entries", c.store, customer_id=x["id"]), key=lambda e: e["created_at"], reverse=True)
    return {"payments": [j_debt_entry(e) for e in es if e["kind"] == "payment"],
            "charges": [j_debt_entry(e) for e in es if e["kind"] == "charge"]}


# ── Test hooks (not part of the real server) ────────────────────────────────
@route("GET", "/stub/otp", auth=None)
def stub_otp(c):
    ph = c.q.get("phone", "")
    ph = ph if ph.startswith("+") else "+" + ph.strip()  # a raw '+' in a query string arrives as a space
    if ph not in OTP:
        bad("Код не запрошен", "not_found", 404)
    return {"phone": ph, "code": OTP[ph]}


@route("GET", "/stub/sms", auth=None)
def stub_sms(c):
    return DB["sms_out"]


@route("GET", "/stub/shop", auth=None)
def stub_shop(c):
    s = shop_of(c.q.get("store", "")) or bad("Нет такого магазина", "not_found", 404)
    if "enabled" in c.q:
        s["enabled"] = c.q["enabled"] in ("1", "true")
    return {k: v for k, v in s.items()}


@route("GET", "/stub/expire", auth=None)
def stub_expire(c):
    ph = c.q.get("phone", "").strip()
    ph = ph if ph.startswith("+") else "+" + ph
    gone = [t for t, v in TOKENS.items() if v["phone"] == ph]
    for t in gone:
        del TOKENS[t]
    return {"expired": len(gone)}


@route("GET", "/stub/reset", auth=None)
def stub_reset(c):
    for d in (DB, OTP, TOKENS, PENDING_PAIR, SEQ, FAIL):
        d.clear() if d is not DB else [v.clear() for v in d.values()]
    seed()
    DELAY[0] = 0.0
    return {"ok": True}


@route("GET", "/stub/delay", auth=None)
def stub_delay(c):
    DELAY[0] = c.int("ms", 0) / 1000
    return {"ms": c.int("ms", 0)}


@route("GET", "/stub/fail", auth=None)
def stub_fail(c):
    FAIL.add(c.q.get("path", ""))
    return {"failing": sorted(FAIL)}


@route("GET", "/stub/pay/{id}", auth=None)
def stub_pay(c):
    return {"payment_id": c.id, "status": "unpaid", "message": "Оплата на стенде не проводится"}


# ── HTTP plumbing ───────────────────────────────────────────────────────────
class Ctx:
    def __init__(self, handler, q, body, m):
        self.q, self.body, self.id = q, body, int(m["id"]) if m.get("id") else None
        self.base = f"http://{handler.headers.get('Host') or 'localhost'}/"
        self.phone = self.store = self.user_name = None

    def need(self, k):
        v = self.q.get(k)
        if not v:
            bad(f"Не указан параметр {k}")
        if k.startswith("date") and not re.fullmatch(r"\d{4}-\d{2}-\d{2}", v[:10]):
            bad("Неверная дата")
        return v[:10]

    def int(self, k, default):
        try:
            return int(self.q.get(k, default))
        except ValueError:
            bad(f"Неверный параметр {k}")


def authorize(c, headers, auth):
    h = headers.get("Authorization") or ""
    sess = TOKENS.get(h[7:] if h.startswith("Bearer ") else h)
    if not sess or (sess["store"] and not role_of(sess["phone"], sess["store"])):
        raise ApiError(401, "session_expired", "Сессия истекла. Войдите снова.")
    c.phone, c.store = sess["phone"], sess["store"]
    if auth == "shop":
        s = shop_of(c.store) if c.store else None
        if not s:
            bad("Магазин не выбран", "no_shop")
        if not s["enabled"]:
            disabled()
        emp = next((e for e in rows("employees", c.store) if e.get("phone") == c.phone), None)
        c.user_name = emp["full_name"] if emp else c.phone


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def handle_any(self, method):
        url = urlparse(self.path)
        q = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        status, out = 200, None
        try:
            n = int(self.headers.get("Content-Length") or 0)
            raw = self.rfile.read(n) if n else b""
            try:
                body = json.loads(raw) if raw.strip() else {}
            except ValueError:
                bad("Неверный формат запроса")
            if not isinstance(body, dict):
                body = {}
            path = "/" + url.path.strip("/")
            if path.startswith("/api/reports/"):
                time.sleep(DELAY[0])
            if path in FAIL:
                raise ApiError(500, "server_error", "Ошибка сервера")
            for meth, rx, fn, auth in ROUTES:
                m = rx.match(path)
                if m and meth == method:
                    with LOCK:
                        c = Ctx(self, q, body, m.groupdict())
                        if auth:
                            authorize(c, self.headers, auth)
                        out = fn(c)
                    break
            else:
                bad("Неизвестный запрос", "not_found", 404)
        except ApiError as e:
            status, out = e.status, e.body
        except Exception as e:  # a bug in the stand-in: report it like a server error
            status, out = 500, {"error": "server_error", "message": "Ошибка сервера"}
            print(f"[stub] 500 on {method} {self.path}: {e!r}", file=sys.stderr, flush=True)
        data = json.dumps(out, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self): self.handle_any("GET")
    def do_POST(self): self.handle_any("POST")
    def do_PUT(self): self.handle_any("PUT")
    def do_DELETE(self): self.handle_any("DELETE")

    def log_message(self, fmt, *args):
        print("[stub] " + fmt % args, flush=True)


def main():
    port = int(os.environ.get("STUB_PORT", 8080))
    if "--port" in sys.argv:
        port = int(sys.argv[sys.argv.index("--port") + 1])
    seed()
    srv = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(f"[stub] shop server stand-in on http://localhost:{srv.server_port}/", flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
