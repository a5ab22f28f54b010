// Part of the store stand-in (see StoreServer): checkout. Carts (order forms) priced from the catalogue, totals,
// shipping by postal code with delivery windows, coupons, free samples, offerings, payment systems with installments,
// placing orders (card checks, declined cards, the PIN challenge), order history, and the coupon documents of an order
// (GET /api/coupons?id=, the host CouponsList calls).
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standins.StoreServer.Fail;
import static standins.StoreServer.GSON;
import static standins.StoreServer.ISO;
import static standins.StoreServer.br;
import static standins.StoreServer.digits;
import static standins.StoreServer.dot;
import static standins.StoreServer.empty;
import static standins.StoreServer.isEmail;
import static standins.StoreServer.map;
import static standins.StoreServer.round;
import static standins.StoreServer.str;

/**
 * Simulates a store's checkout over HTTP, keeping carts in memory under a generated token and
 * keeping a growing list of orders. The constructor loads payment systems, delivery types,
 * coupons, offerings, samples and stored orders from the server's data; for each stored order it
 * reprices the items from the catalogue, finds its address and shipping, and moves the next order
 * number past the stored ones. routes() registers the handlers, and every handler except two needs
 * a cart made earlier by POST /api/checkout/orderform or by the v2 product post without a known
 * CartId. Most handlers change the cart and then return orderForm(c), which works out items,
 * shipping, coupon discount and total from the cart each time, and drops chosen samples beyond
 * what the items earn. placeOrder checks the cart, profile, delivery, payment and card, and may
 * ask for a PIN; confirmPin accepts it. A placed order takes stock from the catalogue SKUs, is
 * added to the orders, and removes the cart.
 */
class StoreCheckout {

    static class PaymentSystem {
        int Id, MaxInstallments = 1, InterestFree = 1;
        String Name, Group, Type, Flag, Agent, Regex, Description;
        double Interest, MinInstallment;
    }

    static class Sla {
        String Id, Name, From, To;
        double Price, FreeAbove;
        int Estimate, Days;
        List<Window> Windows = new ArrayList<>();
    }

    static class Window {
        String Start, End;
        double Price;
    }

    static class Coupon {
        String Code, Expires;
        double Percent, Amount, MinTotal;
        boolean FreeShipping;
    }

    /** A free sample or an offering (a service added to an item, such as gift wrapping). */
    static class Named {
        String Id, Name, Brand;
        double Value;
    }

    static class CartLine {
        String SkuId;
        int Quantity;
        List<Named> offerings = new ArrayList<>();
    }

    static class Cart {
        String id, email, token, sla, windowStart, coupon;
        List<CartLine> lines = new ArrayList<>();
        Map<String, Object> profile, payment;
        StoreClients.Address shipping;
        List<String> samples = new ArrayList<>();
        List<Map<String, Object>> messages = new ArrayList<>();
    }

    static class Order {
        String OrderId, Email, CreationDate, Status, Sla, AddressId;
        List<StoreClients.Line> Items = new ArrayList<>();
        transient List<Double> prices = new ArrayList<>();
        transient StoreClients.Address address;
        transient double shipping, discount;
        transient int paymentSystem, installments;
    }

    final StoreServer s;
    final Map<String, Cart> carts = new LinkedHashMap<>();
    final List<PaymentSystem> systems;
    final List<Sla> slas;
    final List<Coupon> coupons;
    final List<Named> offerings, samples;
    final List<Order> orders;
    private int nextOrder = 1000;

    StoreCheckout(StoreServer s) {
        this.s = s;
        systems = s.list("PaymentSystems", PaymentSystem.class);
        slas = s.list("Slas", Sla.class);
        coupons = s.list("Coupons", Coupon.class);
        offerings = s.list("Offerings", Named.class);
        samples = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonObject("FreeSamples").getAsJsonArray("Samples")) {
            samples.add(GSON.fromJson(e, Named.class));
        }
        orders = s.list("Orders", Order.class);
        for (Order o : orders) {
            StoreClients.Client c = s.clients.find(o.Email);
            double items = 0;
            for (StoreClients.Line line : o.Items) {
                double price = s.catalog.sku(line.SkuId).Price;
                o.prices.add(price);
                items += price * line.Quantity;
            }
            for (StoreClients.Address a : c.Addresses) if (a.Id.equals(o.AddressId)) o.address = a;
            Sla sla = sla(o.Sla);
            o.shipping = sla.FreeAbove > 0 && items >= sla.FreeAbove ? 0 : sla.Price;
            nextOrder = Math.max(nextOrder, Integer.parseInt(o.OrderId.split("-")[0]) + 1);
        }
    }

    void routes() {
        String form = "/api/checkout/orderform/{cartId}";
        s.route("POST", "/api/checkout/orderform", r -> {
            Cart c = newCart();
            return map("Status", "Success", "Message", "Carrinho criado", "CartId", c.id);
        });
        s.route("GET", form, r -> orderForm(cart(r.p(1))));
        s.route("POST", form + "/product", r -> {
            Cart c = cart(r.p(1));
            JsonArray one = new JsonArray();
            one.add(r.obj());
            setItems(c, one, false);
            return orderForm(c);
        });
        s.route("DELETE", form + "/product/{index}", r -> {
            Cart c = cart(r.p(1));
            c.lines.remove(line(c, r.p(2)));
            return orderForm(c);
        });
        s.route("PUT", form + "/product/{index}", this::setQuantity);
        s.route("POST", "/api_v2/checkout/orderform/product", r -> {
            String id = r.header("CartId");
            Cart c = empty(id) || !carts.containsKey(id) ? newCart() : carts.get(id);
            JsonElement body = r.json();
            if (!body.isJsonArray()) throw new Fail(400, "Esperada uma lista de produtos");
            setItems(c, body.getAsJsonArray(), true);
            return orderForm(c);
        });
        s.route("GET", "/api/checkout/existis", r -> s.clients.find(r.q("email")) != null
                ? StoreServer.success("E-mail cadastrado") : map("Status", "Fail", "Message", "E-mail não cadastrado"));
        s.route("POST", form + "/addclientprofile", r -> addProfile(cart(r.p(1)), r.obj()));
        s.route("POST", form + "/cleanProfileData", r -> {
            Cart c = cart(r.p(1));
            c.profile = c.payment = null;
            c.email = c.token = c.sla = c.windowStart = null;
            c.shipping = null;
            return orderForm(c);
        });
        s.route("POST", form + "/setshipping/{index}", this::setShipping);
        s.route("POST", form + "/addshipping", r -> addShipping(cart(r.p(1)), r.as(StoreClients.Address.class)));
        s.route("POST", form + "/setdelivery", r -> setDelivery(cart(r.p(1)), r.obj()));
        s.route("POST", form + "/addcoupom/{code}", r -> addCoupon(cart(r.p(1)), r.p(2)));
        s.route("POST", form + "/sample", r -> setSamples(cart(r.p(1)), r.obj()));
        s.route("GET", form + "/cleanmessages", r -> {
            Cart c = cart(r.p(1));
            int n = c.messages.size();
            c.messages.clear();
            return StoreServer.success(n + " mensagem(ns) removida(s)");
        });
        s.route("POST", form + "/offering", r -> setOffering(cart(r.p(1)), r.obj(), true));
        s.route("DELETE", form + "/offering", r -> setOffering(cart(r.p(1)), r.obj(), false));
        s.route("POST", form + "/addpayment", r -> addPayment(cart(r.p(1)), r.obj()));
        s.route("POST", "/api_v2/checkout/orderform/placeorder", r -> placeOrder(cart(r.header("CartId")), r));
        s.route("POST", "/api_v2/checkout/orderform/PinAuthentication", this::confirmPin);
    }

    private Cart newCart() {
        Cart c = new Cart();
        c.id = s.newToken();
        carts.put(c.id, c);
        return c;
    }

    Cart cart(String id) {
        Cart c = id == null ? null : carts.get(id);
        if (c == null) throw new Fail(404, "Carrinho " + id + " não encontrado");
        return c;
    }

    /** Adds a message for the app to show (once: a cart posted again repeats none), until cleanmessages. */
    private static void message(Cart c, String code, String text) {
        for (Map<String, Object> m : c.messages) if (m.get("Text").equals(text)) return;
        c.messages.add(map("Code", code, "Text", text, "Status", "warning"));
    }

    private static int index(String text, int size) {
        int i;
        try {
            i = Integer.parseInt(text);
        } catch (NumberFormatException e) {
            i = -1;
        }
        if (i < 0 || i >= size) throw new Fail(400, "Índice inválido: " + text);
        return i;
    }

    private CartLine line(Cart c, String index) {
        return c.lines.get(index(index, c.lines.size()));
    }

    // ---- items ----------------------------------------------------------------------------------

    /** BuyParameters replace (or add to) the cart's lines; what can't be bought is left out with a message. */
    private void setItems(Cart c, JsonArray items, boolean replace) {
        Map<String, CartLine> lines = new LinkedHashMap<>();
        Map<String, CartLine> old = new LinkedHashMap<>();
        for (CartLine line : c.lines) old.put(line.SkuId, line);
        if (!replace) lines.putAll(old);
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int quantity = item.has("Quantity") ? item.get("Quantity").getAsInt() : 0;
            if (quantity <= 0) continue;
            StoreCatalog.Sku k = s.catalog.skus.get(str(item, "SkuId"));
            if (k == null) {
                message(c, "item", "Produto " + str(item, "SkuId") + " não encontrado");
                continue;
            }
            if (!empty(str(item, "ProductId")) && !str(item, "ProductId").equals(k.product.Id)) {
                message(c, "item", "O item " + k.Id + " não pertence ao produto " + str(item, "ProductId"));
                continue;
            }
            if (!empty(str(item, "SellerId")) && !str(item, "SellerId").equals("1")) {
                message(c, "item", "O vendedor " + str(item, "SellerId") + " não vende " + k.Name);
                continue;
            }
            CartLine line = lines.containsKey(k.Id) ? lines.get(k.Id) : new CartLine();
            line.SkuId = k.Id;
            line.Quantity = (lines.containsKey(k.Id) ? line.Quantity : 0) + quantity;
            if (old.containsKey(k.Id)) line.offerings = old.get(k.Id).offerings;
            if (k.Stock == 0) {
                lines.remove(k.Id);
                message(c, "item", k.Name + " está esgotado e foi removido do carrinho");
                continue;
            }
            if (line.Quantity > k.Stock) {
                message(c, "item", "Só temos " + k.Stock + " unidade(s) de " + k.Name);
                line.Quantity = k.Stock;
            }
            lines.put(k.Id, line);
        }
        c.lines = new ArrayList<>(lines.values());
    }

    private Object setQuantity(StoreServer.Req r) {
        Cart c = cart(r.p(1));
        CartLine line = line(c, r.p(2));
        int quantity = r.obj().has("Quantity") ? r.obj().get("Quantity").getAsInt() : 0;
        StoreCatalog.Sku k = s.catalog.sku(line.SkuId);
        if (quantity <= 0) {
            c.lines.remove(line);
        } else if (quantity > k.Stock) {
            message(c, "item", "Só temos " + k.Stock + " unidade(s) de " + k.Name);
            line.Quantity = k.Stock;
        } else {
            line.Quantity = quantity;
        }
        return orderForm(c);
    }

    private Object setOffering(Cart c, JsonObject body, boolean add) {
        CartLine line = line(c, body.has("Index") ? body.get("Index").getAsString() : "");
        Named offering = null;
        for (Named o : offerings) if (o.Id.equals(str(body, "Id"))) offering = o;
        if (offering == null) throw new Fail(400, "Serviço não encontrado");
        final String id = offering.Id;
        line.offerings.removeIf(o -> o.Id.equals(id));
        if (add) line.offerings.add(offering);
        return orderForm(c);
    }

    // ---- profile and shipping -------------------------------------------------------------------

    /**
     * {Token}: the session's client with addresses and saved cards; {Email}: a known client's profile (or a new
     * e-mail alone), not logged in; more fields: the profile as given, for a guest.
     */
    private Object addProfile(Cart c, JsonObject body) {
        String token = str(body, "Token");
        if (!empty(token)) {
            StoreClients.Client client = s.clients.byToken(token);
            c.token = token;
            c.email = client.Email;
            c.profile = profile(client.Email, client.FirstName, client.LastName, client.Document, client.Phone);
            if (c.shipping == null && !client.Addresses.isEmpty()) c.shipping = client.Addresses.get(0);
            return orderForm(c);
        }
        String email = str(body, "Email");
        if (!isEmail(email)) throw new Fail(400, "Informe um e-mail válido");
        c.token = null;
        c.email = email.trim();
        StoreClients.Client client = s.clients.find(email);
        if (empty(str(body, "FirstName")) && client != null) {
            c.profile = profile(client.Email, client.FirstName, client.LastName, client.Document, client.Phone);
        } else {
            c.profile = profile(c.email, str(body, "FirstName"), str(body, "LastName"), digits(str(body, "Document")),
                    digits(str(body, "Phone")));
        }
        return orderForm(c);
    }

    private static Map<String, Object> profile(String email, String first, String last, String document, String phone) {
        return map("Email", email, "FirstName", first, "LastName", last, "Document", empty(document) ? null : document,
                "DocumentType", empty(document) ? null : "CPF", "Phone", phone);
    }

    private StoreClients.Client logged(Cart c) {
        return c.token == null ? null : s.clients.find(c.email);
    }

    private Object setShipping(StoreServer.Req r) {
        Cart c = cart(r.p(1));
        StoreClients.Client client = logged(c);
        if (client == null) throw new Fail(401, "Entre na sua conta para usar os endereços salvos");
        c.shipping = client.Addresses.get(index(r.p(2), client.Addresses.size()));
        c.sla = c.windowStart = null;
        return orderForm(c);
    }

    /** A new address; a logged-in client keeps it among the saved ones. */
    private Object addShipping(Cart c, StoreClients.Address address) {
        StoreClients.validate(address);
        if (empty(address.ReceiverName)) throw new Fail(400, "Informe quem vai receber");
        StoreClients.Client client = logged(c);
        c.shipping = client != null ? s.clients.addAddress(client, address) : address;
        if (client == null && empty(address.Country)) address.Country = s.data.get("Country").getAsString();
        c.sla = c.windowStart = null;
        if (slasFor(c).isEmpty()) message(c, "shipping", "Ainda não entregamos no CEP " + address.PostalCode);
        return orderForm(c);
    }

    private Object setDelivery(Cart c, JsonObject body) {
        if (c.shipping == null) throw new Fail(400, "Informe o endereço de entrega");
        Sla chosen = null;
        for (Sla sla : slasFor(c)) if (sla.Id.equals(str(body, "Id"))) chosen = sla;
        if (chosen == null) throw new Fail(400, "Tipo de entrega indisponível: " + str(body, "Id"));
        String start = str(body, "StartDate");
        if (!empty(start)) {
            boolean offered = false;
            for (Map<String, Object> w : windows(chosen)) offered |= w.get("StartDate").equals(start) && w.get("EndDate").equals(str(body, "EndDate"));
            if (!offered) throw new Fail(400, "Janela de entrega indisponível");
        }
        if (!chosen.Id.equals(c.sla)) c.windowStart = null;
        c.sla = chosen.Id;
        if (!empty(start)) c.windowStart = start;
        return orderForm(c);
    }

    Sla sla(String id) {
        for (Sla sla : slas) if (sla.Id.equals(id)) return sla;
        throw new Fail(404, "Tipo de entrega " + id + " não encontrado");
    }

    List<Sla> slasFor(Cart c) {
        List<Sla> found = new ArrayList<>();
        if (c.shipping == null) return found;
        String cep = digits(c.shipping.PostalCode);
        for (Sla sla : slas) if (cep.compareTo(sla.From) >= 0 && cep.compareTo(sla.To) <= 0) found.add(sla);
        return found;
    }

    double slaPrice(Sla sla, double items) {
        return sla.FreeAbove > 0 && items >= sla.FreeAbove ? 0 : sla.Price;
    }

    /** The windows of the next Days delivery days (Sundays skipped), from tomorrow. */
    List<Map<String, Object>> windows(Sla sla) {
        List<Map<String, Object>> list = new ArrayList<>();
        LocalDate day = LocalDate.now();
        for (int days = 0; days < sla.Days; ) {
            day = day.plusDays(1);
            if (day.getDayOfWeek() == DayOfWeek.SUNDAY) continue;
            days++;
            for (Window w : sla.Windows) {
                list.add(map("StartDate", day + "T" + w.Start + ":00Z", "EndDate", day + "T" + w.End + ":00Z",
                        "Price", br(w.Price), "DPrice", (int) Math.round(w.Price * 100)));
            }
        }
        return list;
    }

    private Map<String, Object> chosenWindow(Cart c, Sla sla) {
        if (c.windowStart == null || sla == null) return null;
        for (Map<String, Object> w : windows(sla)) if (w.get("StartDate").equals(c.windowStart)) return w;
        return null;
    }

    // ---- coupons, samples, payment --------------------------------------------------------------

    private Coupon coupon(String code) {
        for (Coupon coupon : coupons) if (coupon.Code.equalsIgnoreCase(code)) return coupon;
        return null;
    }

    private Object addCoupon(Cart c, String code) {
        Coupon coupon = coupon(code);
        double items = items(c);
        if (coupon == null) {
            message(c, "coupon", "Cupom " + code + " inválido");
        } else if (coupon.Expires != null && LocalDate.parse(coupon.Expires).isBefore(LocalDate.now())) {
            message(c, "coupon", "Cupom " + coupon.Code + " expirado");
        } else if (items < coupon.MinTotal) {
            message(c, "coupon", "Cupom " + coupon.Code + " válido para compras a partir de R$ " + br(coupon.MinTotal));
        } else {
            c.coupon = coupon.Code;
        }
        return orderForm(c);
    }

    int availableSamples(double items) {
        JsonObject rule = s.data.getAsJsonObject("FreeSamples");
        return Math.min(rule.get("Max").getAsInt(), (int) (items / rule.get("Every").getAsDouble()));
    }

    private Object setSamples(Cart c, JsonObject body) {
        List<String> chosen = new ArrayList<>();
        if (body.has("Ids") && body.get("Ids").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("Ids")) {
                boolean known = false;
                for (Named sample : samples) known |= sample.Id.equals(id.getAsString());
                if (!known) throw new Fail(400, "Amostra " + id.getAsString() + " não encontrada");
                if (!chosen.contains(id.getAsString())) chosen.add(id.getAsString());
            }
        }
        int available = availableSamples(items(c));
        if (chosen.size() > available) throw new Fail(400, "Você pode escolher até " + available + " amostra(s)");
        c.samples = chosen;
        return orderForm(c);
    }

    private PaymentSystem system(Integer id) {
        for (PaymentSystem ps : systems) if (id != null && ps.Id == id) return ps;
        return null;
    }

    private Object addPayment(Cart c, JsonObject body) {
        PaymentSystem ps = system(body.has("PaymentId") ? body.get("PaymentId").getAsInt() : null);
        if (ps == null) throw new Fail(400, "Forma de pagamento inválida");
        int installments = body.has("Installments") ? body.get("Installments").getAsInt() : 1;
        if (installments < 1 || installments > installments(ps, total(c)).size()) throw new Fail(400, "Parcelamento indisponível");
        c.payment = map("PaymentSystemId", ps.Id, "Installments", installments, "AccountId", str(body, "AccountId"),
                "Value", br(total(c)));
        return orderForm(c);
    }

    /** Credit cards: from 1x up to MaxInstallments while each is at least MinInstallment, with interest past InterestFree. */
    List<Object> installments(PaymentSystem ps, double total) {
        List<Object> list = new ArrayList<>();
        int max = "CreditCard".equals(ps.Type) ? ps.MaxInstallments : 1;
        for (int n = 1; n <= max && (n == 1 || total / n >= ps.MinInstallment); n++) {
            double i = ps.Interest / 100;
            double each = n <= ps.InterestFree || i == 0 ? total / n : total * i / (1 - Math.pow(1 + i, -n));
            list.add(map("Count", n, "Value", br(round(each)), "Total", br(round(each * n))));
        }
        return list;
    }

    /** The most interest-free installments any card gives for this price. */
    Map<String, Object> bestInstallment(double price) {
        int best = 1;
        for (PaymentSystem ps : systems) {
            if (!"CreditCard".equals(ps.Type)) continue;
            for (int n = ps.InterestFree; n > best; n--) {
                if (price / n >= ps.MinInstallment) {
                    best = n;
                    break;
                }
            }
        }
        return map("Count", best, "Value", dot(round(price / best)), "Total", dot(price));
    }

    List<Object> accounts(StoreClients.Client c) {
        List<Object> list = new ArrayList<>();
        for (StoreClients.Card card : c.Cards) {
            PaymentSystem ps = system(Integer.parseInt(card.PaymentSystemId));
            list.add(map("Id", card.Id, "PaymentSystemId", card.PaymentSystemId, "PaymentSystemName", ps.Name,
                    "CardNumber", card.CardNumber.replaceAll("\\d(?=\\d{4})", "*")));
        }
        return list;
    }

    // ---- the order form -------------------------------------------------------------------------

    double items(Cart c) {
        double total = 0;
        for (CartLine line : c.lines) {
            total += s.catalog.sku(line.SkuId).Price * line.Quantity;
            for (Named o : line.offerings) total += o.Value;
        }
        return round(total);
    }

    private Sla selectedSla(Cart c, double items) {
        Sla selected = null;
        for (Sla sla : slasFor(c)) {
            if (sla.Id.equals(c.sla)) return sla;
            if (selected == null || slaPrice(sla, items) < slaPrice(selected, items)) selected = sla;
        }
        return selected;
    }

    private double shipping(Cart c, double items) {
        Sla sla = selectedSla(c, items);
        if (sla == null) return 0;
        Map<String, Object> window = chosenWindow(c, sla);
        return round(slaPrice(sla, items) + (window == null ? 0 : ((Integer) window.get("DPrice")) / 100.0));
    }

    private double discount(Cart c, double items, double shipping) {
        Coupon coupon = c.coupon == null ? null : coupon(c.coupon);
        if (coupon == null || items < coupon.MinTotal) return 0;
        if (coupon.FreeShipping) return shipping;
        return round(Math.min(items, coupon.Amount + items * coupon.Percent / 100));
    }

    double total(Cart c) {
        double items = items(c), shipping = shipping(c, items);
        return round(items + shipping - discount(c, items, shipping));
    }

    Map<String, Object> productInCart(StoreCatalog.Sku k, int quantity) {
        return map("ProductId", k.product.Id, "ProductKey", k.product.Id, "SkuId", k.Id, "Id", k.Id, "Name", k.Name,
                "SkuName", k.Name, "Image", s.image("sku/" + k.Id + "-1"), "Price", dot(k.Price), "ListPrice", dot(k.ListPrice),
                "DPrice", (float) k.Price, "Quantity", quantity, "Availability", k.Stock > 0 ? "available" : "withoutStock",
                "IsGift", false);
    }

    /** The whole OrderForm, derived from the cart's state; chosen samples that no longer fit the total are dropped. */
    Map<String, Object> orderForm(Cart c) {
        double items = items(c), shipping = shipping(c, items), discount = discount(c, items, shipping);
        double total = round(items + shipping - discount);
        int available = availableSamples(items);
        while (c.samples.size() > available) c.samples.remove(c.samples.size() - 1);

        List<Object> products = new ArrayList<>();
        for (CartLine line : c.lines) {
            Map<String, Object> p = productInCart(s.catalog.sku(line.SkuId), line.Quantity);
            List<Object> lineOfferings = new ArrayList<>();
            for (Named o : line.offerings) lineOfferings.add(map("Id", Integer.parseInt(o.Id), "Name", o.Name, "Value", o.Value));
            p.put("Offerings", lineOfferings);
            products.add(p);
        }
        List<Object> sampleList = new ArrayList<>();
        for (Named sample : samples) {
            boolean selected = c.samples.contains(sample.Id);
            String image = s.image("sample/" + sample.Id);
            sampleList.add(map("Id", sample.Id, "Name", sample.Name, "Brand", sample.Brand, "Image", image, "Selected", selected));
            if (selected) {
                products.add(map("Id", "sample-" + sample.Id, "Name", sample.Name, "Image", image, "Price", dot(0),
                        "DPrice", 0f, "Quantity", 1, "Availability", "available", "IsGift", true));
            }
        }

        List<Object> totalizers = new ArrayList<>();
        totalizers.add(map("Id", "Items", "Name", "Total dos itens", "Value", br(items), "DValue", (float) items));
        Sla selected = selectedSla(c, items);
        if (selected != null) totalizers.add(map("Id", "Shipping", "Name", "Frete", "Value", br(shipping), "DValue", (float) shipping));
        if (discount > 0) {
            totalizers.add(map("Id", "Discounts", "Name", "Cupom " + c.coupon, "Value", br(-discount), "DValue", (float) -discount));
        }

        List<Object> logistic = new ArrayList<>();
        if (c.shipping != null) {
            List<Object> slaList = new ArrayList<>();
            for (Sla sla : slasFor(c)) {
                Map<String, Object> window = chosenWindow(c, sla);
                double price = slaPrice(sla, items);
                slaList.add(map("Id", sla.Id, "Name", sla.Name, "Value", br(price), "DValue", price,
                        "ShippingEstimate", sla.Estimate, "AvailableDeviveryWindows", windows(sla),
                        "DeliveryWindow", window == null ? null : map("StartDateUtc", ((String) window.get("StartDate")).replace("Z", ""),
                                "EndDateUtc", ((String) window.get("EndDate")).replace("Z", ""), "Price", window.get("Price"))));
            }
            logistic.add(map("ItemIndex", 0, "ItemId", c.lines.isEmpty() ? null : c.lines.get(0).SkuId,
                    "SelectedSla", selected == null ? null : selected.Id, "Slas", slaList));
        }

        List<Object> paymentSystems = new ArrayList<>();
        Map<String, List<Object>> grouped = new LinkedHashMap<>();
        for (PaymentSystem ps : systems) {
            Map<String, Object> json = map("Id", ps.Id, "Name", ps.Name, "Type", ps.Type, "Flag", ps.Flag, "Regex", ps.Regex,
                    "Agent", ps.Agent, "RequiresDocument", false, "Description", ps.Description,
                    "Installment", installments(ps, total));
            paymentSystems.add(json);
            grouped.computeIfAbsent(ps.Group, g -> new ArrayList<>()).add(json);
        }

        StoreClients.Client client = logged(c);
        List<StoreClients.Address> addresses = client == null ? new ArrayList<>() : client.Addresses;
        int freeItems = available;
        return map("OrderFormId", c.id, "Total", br(total), "DTotal", (float) total, "Products", products,
                "Totalizers", totalizers, "PaymentSystem", paymentSystems, "GroupedPaymentSystem", grouped,
                "Logistic", logistic, "ClientProfileData", c.profile, "ShippingData", c.shipping,
                "FreeSample", map("AvailableItems", freeItems, "Samples", sampleList, "Message", freeItems == 0
                        ? "Amostras grátis a cada R$ " + br(s.data.getAsJsonObject("FreeSamples").get("Every").getAsDouble())
                        : "Escolha até " + freeItems + " amostra(s) grátis"),
                "AvailableAccounts", client == null ? new ArrayList<>() : accounts(client),
                "Payment", c.payment == null ? new ArrayList<>() : java.util.Collections.singletonList(c.payment),
                "IsLogged", client != null, "ClientToken", client == null ? null : c.token,
                "CanEditData", client != null || s.clients.find(c.email) == null,
                "Messages", new ArrayList<>(c.messages), "clientAddresses", addresses, "AvailableAddresses", addresses);
    }

    // ---- placing an order -----------------------------------------------------------------------

    private static Map<String, Object> failure(Map<String, Object> form, String code, String text) {
        form.put("Messages", java.util.Collections.singletonList(map("Code", code, "Text", text, "Status", "error")));
        return map("Status", "Fail", "Order", form, "ServiceError", map("Code", code, "Message", text));
    }

    /**
     * Checks items and stock, profile, shipping (and window), payment and installments, then the card: a saved card
     * of the logged-in client with its CVV, or a typed one (holder, number matching the system, Luhn, expiry, CVV, the
     * Moip hash block when the agent is Moip) not on the declined list. A known client's e-mail given without logging
     * in must confirm the device with a PIN (code 403) when the store asks for PIN confirmation.
     */
    private Object placeOrder(Cart c, StoreServer.Req r) {
        JsonObject body = r.obj();
        Map<String, Object> form = orderForm(c);
        double items = items(c), total = total(c);
        if (c.lines.isEmpty()) return failure(form, "cart", "Seu carrinho está vazio");
        for (CartLine line : c.lines) {
            StoreCatalog.Sku k = s.catalog.sku(line.SkuId);
            if (line.Quantity > k.Stock) return failure(form, "item", "Só temos " + k.Stock + " unidade(s) de " + k.Name);
        }
        if (c.profile == null) return failure(form, "profile", "Informe seu e-mail");
        if (c.shipping == null) return failure(form, "shipping", "Informe o endereço de entrega");
        Sla sla = selectedSla(c, items);
        if (sla == null) return failure(form, "shipping", "Ainda não entregamos no CEP " + c.shipping.PostalCode);
        if (!sla.Windows.isEmpty() && chosenWindow(c, sla) == null) return failure(form, "shipping", "Escolha a data de entrega");
        PaymentSystem ps = system(body.has("PaymentId") && !body.get("PaymentId").isJsonNull() ? body.get("PaymentId").getAsInt() : null);
        if (ps == null) return failure(form, "payment", "Escolha a forma de pagamento");
        int installments = body.has("Installments") && !body.get("Installments").isJsonNull() ? body.get("Installments").getAsInt() : 1;
        if (installments < 1 || installments > installments(ps, total).size()) {
            return failure(form, "payment", "Parcelamento em " + installments + "x indisponível para " + ps.Name);
        }
        JsonObject card = body.has("CreditCard") && body.get("CreditCard").isJsonObject() ? body.getAsJsonObject("CreditCard") : new JsonObject();
        String number = digits(str(card, "CardNumber")), accountId = str(body, "AccountId");
        if ("CreditCard".equals(ps.Type)) {
            String problem = !empty(accountId) ? savedCardProblem(c, ps, accountId, str(card, "ValidationCode"))
                    : cardProblem(ps, card, number);
            if (problem != null) return failure(form, "payment", problem);
        }
        StoreClients.Client client = s.clients.find(c.email);
        String device = r.deviceId == null ? "" : r.deviceId;
        if (client != null && c.token == null && !client.confirmedDevices.contains(device)
                && s.data.getAsJsonObject("DeviceConfiguration").get("HasPinConfirmation").getAsBoolean()) {
            s.clients.sendPin(client);
            return failure(form, "403", "Confirme a compra com o código enviado para " + client.Email);
        }
        if ("CreditCard".equals(ps.Type) && s.data.getAsJsonObject("DeclinedCards").has(number)) {
            return failure(form, "payment", s.data.getAsJsonObject("DeclinedCards").get(number).getAsString());
        }

        Order o = new Order();
        o.OrderId = (nextOrder++) + "-01";
        o.Email = c.email;
        o.CreationDate = LocalDateTime.now().withNano(0).format(ISO);
        o.Status = "inprocess";
        o.Sla = sla.Id;
        o.address = c.shipping;
        o.AddressId = c.shipping.Id;
        o.shipping = shipping(c, items);
        o.discount = discount(c, items, o.shipping);
        o.paymentSystem = ps.Id;
        o.installments = installments;
        for (CartLine line : c.lines) {
            StoreCatalog.Sku k = s.catalog.sku(line.SkuId);
            k.Stock -= line.Quantity;
            k.product.Sales += line.Quantity;
            o.Items.add(new StoreClients.Line(k.Id, line.Quantity));
            o.prices.add(k.Price + (line.offerings.isEmpty() ? 0 : offeringsValue(line) / line.Quantity));
        }
        orders.add(o);
        carts.remove(c.id);
        form.put("Messages", java.util.Collections.singletonList(map("Code", "200", "Status", "success",
                "Text", "Pedido " + o.OrderId + " recebido! Obrigado por comprar na " + s.catalog.storeName() + ".")));
        return map("Status", "Success", "Order", form, "OrderDetail", map("OrderId", o.OrderId,
                "OrderStatus", status(o), "Value", br(total), "DValue", (float) total,
                "Url", "Boleto".equals(ps.Type) ? s.image("boleto/" + o.OrderId) : null));
    }

    private static double offeringsValue(CartLine line) {
        double value = 0;
        for (Named o : line.offerings) value += o.Value;
        return value;
    }

    private String savedCardProblem(Cart c, PaymentSystem ps, String accountId, String cvv) {
        StoreClients.Client client = logged(c);
        if (client == null) return "Entre na sua conta para usar um cartão salvo";
        for (StoreClients.Card card : client.Cards) {
            if (!card.Id.equals(accountId)) continue;
            if (Integer.parseInt(card.PaymentSystemId) != ps.Id) return "O cartão salvo não é " + ps.Name;
            if (!card.Cvv.equals(cvv)) return "Código de segurança inválido";
            return null;
        }
        return "Cartão salvo não encontrado";
    }

    private String cardProblem(PaymentSystem ps, JsonObject card, String number) {
        if (empty(str(card, "HolderName"))) return "Informe o nome impresso no cartão";
        if (number.isEmpty() || !number.matches(ps.Regex)) return "O número informado não é de um cartão " + ps.Name;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        if (sum % 10 != 0) return "Número de cartão inválido";
        String due = str(card, "DueDate");
        if (due == null || !due.matches("(0[1-9]|1[0-2])/\\d{2}")) return "Validade do cartão inválida";
        if (YearMonth.of(2000 + Integer.parseInt(due.substring(3)), Integer.parseInt(due.substring(0, 2))).isBefore(YearMonth.now())) {
            return "Cartão vencido";
        }
        if (str(card, "ValidationCode") == null || !str(card, "ValidationCode").matches("\\d{3,4}")) return "Código de segurança inválido";
        JsonObject agent = s.data.getAsJsonObject("Agents").getAsJsonObject(ps.Agent);
        if (agent != null && agent.has("PublicKey")) {
            // Moip gets the card encrypted with its public key: a Base64 RSA block as long as the key's modulus
            try {
                String pem = agent.get("PublicKey").getAsString().replaceAll("-----[A-Z ]+-----|\\s", "");
                java.security.interfaces.RSAPublicKey key = (java.security.interfaces.RSAPublicKey) java.security.KeyFactory
                        .getInstance("RSA").generatePublic(new java.security.spec.X509EncodedKeySpec(Base64.getDecoder().decode(pem)));
                byte[] block = Base64.getDecoder().decode(String.valueOf(str(card, "HashMoip")));
                if (block.length != (key.getModulus().bitLength() + 7) / 8) return "Dados do cartão não criptografados";
            } catch (IllegalArgumentException | java.security.GeneralSecurityException e) {
                return "Dados do cartão não criptografados";
            }
        }
        return null;
    }

    /** PIN sent on a 403 challenge: the right one confirms this device for the client; a wrong one is a 401. */
    private Object confirmPin(StoreServer.Req r) {
        Cart c = cart(r.header("CartId"));
        JsonObject body = r.obj();
        StoreClients.Client client = s.clients.find(str(body, "Email"));
        if (client == null || !client.Email.equalsIgnoreCase(c.email) || client.Pin == null
                || !client.Pin.equals(str(body, "Pin"))) {
            throw new Fail(401, "Código inválido");
        }
        client.Pin = null;
        client.confirmedDevices.add(r.deviceId == null ? "" : r.deviceId);
        return orderForm(c);
    }

    // ---- orders ---------------------------------------------------------------------------------

    private static String status(Order o) {
        return o.Status.equals("done") ? "Pedido entregue" : o.Status.equals("canceled") ? "Pedido cancelado" : "Pedido recebido";
    }

    Map<String, Object> purchase(Order o) {
        double items = 0;
        List<Object> products = new ArrayList<>();
        for (int i = 0; i < o.Items.size(); i++) {
            StoreClients.Line line = o.Items.get(i);
            StoreCatalog.Sku k = s.catalog.sku(line.SkuId);
            double value = round(o.prices.get(i) * line.Quantity);
            items += value;
            products.add(map("Id", k.product.Id, "Name", k.Name, "Quantity", String.valueOf(line.Quantity), "DValue", (float) value));
        }
        double total = round(items + o.shipping - o.discount);
        List<Object> history = new ArrayList<>();
        history.add(map("Date", o.CreationDate, "Status", "inprocess", "Description", "Pedido recebido"));
        if (!o.Status.equals("inprocess")) {
            LocalDateTime created = LocalDateTime.parse(o.CreationDate, ISO);
            history.add(map("Date", (o.Status.equals("done") ? created.plusDays(sla(o.Sla).Estimate) : created.plusHours(2)).format(ISO),
                    "Status", o.Status, "Description", status(o)));
        }
        return map("OrderId", o.OrderId, "CreationDate", o.CreationDate, "Value", br(total), "DValue", (float) total,
                "StatusDescription", status(o), "Detail", map("Id", o.OrderId, "Products", products, "History", history,
                        "Subtotal", br(items), "Shipping", br(o.shipping), "Discount", br(o.discount), "Total", br(total),
                        "Address", o.address, "DShipping", (float) o.shipping, "DDiscount", (float) o.discount));
    }

    /** The client's orders, newest first, optionally of one status: inprocess, done or canceled. */
    List<Object> purchases(StoreClients.Client c, String type) {
        if (type != null && !type.matches("inprocess|done|canceled")) throw new Fail(400, "Tipo de pedido inválido: " + type);
        List<Object> list = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (c.Email.equalsIgnoreCase(o.Email) && (type == null || type.equals(o.Status))) list.add(purchase(o));
        }
        return list;
    }

    List<Map<String, Object>> orderList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Order o : orders) {
            Map<String, Object> p = purchase(o);
            p.put("Email", o.Email);
            if (o.paymentSystem != 0) {
                p.put("PaymentSystemId", o.paymentSystem);
                p.put("Installments", o.installments);
            }
            list.add(p);
        }
        return list;
    }

    /** GET /api/coupons?id=: one coupon document per unit bought, grouped by item; needs the two app key headers. */
    Object coupons(StoreServer.Req r) {
        if (empty(r.header("X-VTEX-API-AppKey")) || empty(r.header("X-VTEX-API-AppToken"))) {
            throw new Fail(401, "Credenciais da API de cupons ausentes");
        }
        Order order = null;
        for (Order o : orders) if (o.OrderId.equals(r.q("id"))) order = o;
        if (order == null) throw new Fail(404, "Pedido " + r.q("id") + " não encontrado");
        List<Object> items = new ArrayList<>();
        for (StoreClients.Line line : order.Items) {
            List<Object> documents = new ArrayList<>();
            for (int n = 1; n <= line.Quantity; n++) {
                documents.add(map("Url", s.image("coupon/" + order.OrderId + "-" + line.SkuId + "-" + n)));
            }
            items.add(map("Name", s.catalog.sku(line.SkuId).Name, "Cupones", documents));
        }
        return map("State", 200, "Response", map("Items", items));
    }
}
