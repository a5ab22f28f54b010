// Part of the store stand-in (see StoreServer): clients. Login by password, PIN or Facebook id, session tokens,
// registration (a Facebook access token sent with it is resolved through the Graph's "me" at "facebook.graph.url",
// and links its user), profile, addresses, postal-code lookup, PINs (the server "e-mails" a PIN by printing it),
// order history, and the store's and the clients' shopping lists.
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static standins.StoreServer.Fail;
import static standins.StoreServer.GSON;
import static standins.StoreServer.digits;
import static standins.StoreServer.empty;
import static standins.StoreServer.isEmail;
import static standins.StoreServer.map;
import static standins.StoreServer.required;
import static standins.StoreServer.round;
import static standins.StoreServer.str;
import static standins.StoreServer.success;

class StoreClients {

    static class Address {
        String Id, AddressId, AddressType, ReceiverName, PostalCode, City, State, Country, Street, Number, Neighborhood,
                Complement, Reference;
    }

    static class Card {
        String Id, PaymentSystemId, CardNumber, Cvv;
    }

    static class Client {
        String Email, Password, Pin, FirstName, LastName, Gender, BirthDate, Phone, Document, DocumentType, FacebookId;
        boolean Validated;
        List<Address> Addresses = new ArrayList<>();
        List<Card> Cards = new ArrayList<>();
        transient Set<String> confirmedDevices = new HashSet<>();
        transient String pendingFacebookId;
    }

    static class Line {
        String SkuId;
        int Quantity;

        Line(String skuId, int quantity) {
            SkuId = skuId;
            Quantity = quantity;
        }
    }

    static class ShopList {
        int Id;
        String Name, Description, owner;
        List<Line> Items = new ArrayList<>();
    }

    final StoreServer s;
    final Map<String, Client> clients = new LinkedHashMap<>();
    final Map<String, String> tokens = new LinkedHashMap<>();
    final List<ShopList> lists;
    private int nextAddress = 1, nextList = 100;

    StoreClients(StoreServer s) {
        this.s = s;
        for (Client c : s.list("Clients", Client.class)) {
            clients.put(c.Email.toLowerCase(Locale.ROOT), c);
            for (Address a : c.Addresses) {
                a.AddressId = a.Id;
                nextAddress = Math.max(nextAddress, Integer.parseInt(a.Id) + 1);
            }
        }
        lists = s.list("StoreLists", ShopList.class);
    }

    void routes() {
        s.route("POST", "/api_v2/client/token", this::login);
        s.route("POST", "/api_v2/client/fblogin", this::facebookLogin);
        s.route("GET", "/api/client/cep/{cep}", r -> postalCode(r.p(1)));
        s.route("GET", "/api_v2/client", r -> clientData(token(r), r.header("ClientToken")));
        s.route("GET", "/api/client/existis", r -> exists(r.q("email")));
        s.route("POST", "/api_v2/client", this::register);
        s.route("PUT", "/api_v2/client", this::update);
        s.route("POST", "/api/client/sendpin", this::sendPin);
        s.route("POST", "/api_v2/client/PinAuthentication", this::loginPin);
        s.route("POST", "/api_v2/client/forgetPassword", this::forgetPassword);
        s.route("GET", "/api_v2/client/purchase", r -> s.checkout.purchases(token(r), r.q("type")));
        s.route("GET", "/api_v2/client/AdditionalInformation", r -> map("PaymentData",
                map("AvailableAccounts", s.checkout.accounts(token(r))), "Purchases", s.checkout.purchases(token(r), null)));
        s.route("GET", "/api_v2/client/address", r -> addresses(token(r)));
        s.route("POST", "/api_v2/client/address", r -> {
            addAddress(token(r), r.as(Address.class));
            return success("Endereço cadastrado");
        });
        s.route("PUT", "/api_v2/client/address/{id}", this::updateAddress);
        // shopping lists: the store's, and the client's with the token in a header or in the path
        s.route("GET", "/api/shoplist", r -> storeLists());
        s.route("GET", "/api/shoplist/{id}", r -> listJson(storeList(r.p(1))));
        s.route("GET", "/api_v2/client/shoplist", r -> listsOf(token(r).Email));
        s.route("POST", "/api_v2/client/shoplist", r -> newList(token(r), r.obj()));
        s.route("PUT", "/api_v2/client/shoplist/{id}", r -> updateList(clientList(token(r), r.p(1)), r.obj()));
        s.route("POST", "/api_v2/client/shoplist/fromliststore", this::copyStoreList);
        s.route("PUT", "/api/client/{token}/shoplist", this::addToLists);
        s.route("GET", "/api/client/{token}/shoplist/{id}", r -> listJson(clientList(byToken(r.p(1)), r.p(2))));
        s.route("PUT", "/api/client/{token}/shoplist/{id}", r -> updateList(clientList(byToken(r.p(1)), r.p(2)), r.obj()));
        s.route("DELETE", "/api/client/{token}/shoplist/{id}", this::removeFromList);
    }

    // ---- sessions -------------------------------------------------------------------------------

    Client find(String email) {
        return email == null ? null : clients.get(email.trim().toLowerCase(Locale.ROOT));
    }

    Client byToken(String token) {
        Client c = token == null ? null : find(tokens.get(token));
        if (c == null) throw new Fail(401, "Sessão expirada. Entre novamente.");
        return c;
    }

    Client token(StoreServer.Req r) {
        return byToken(r.header("ClientToken"));
    }

    private String newSession(Client c) {
        String token = s.newToken();
        tokens.put(token, c.Email);
        return token;
    }

    private Map<String, Object> loggedIn(Client c, String message) {
        return map("Status", "Success", "Message", message, "Token", newSession(c), "IsValidated", true);
    }

    /**
     * "E-mails" the client's pending PIN (printed, and readable through StoreServer.pin(email)), making a new one when
     * none is pending. A PIN is used up when it logs in or confirms.
     */
    void sendPin(Client c) {
        if (c.Pin == null) c.Pin = s.newPin();
        System.out.println("[store stand-in] PIN for " + c.Email + ": " + c.Pin);
    }

    private boolean pinMatches(Client c, String pin) {
        return c != null && c.Pin != null && c.Pin.equals(pin == null ? null : pin.trim());
    }

    private Object login(StoreServer.Req r) {
        JsonObject body = r.obj();
        Client c = find(str(body, "Email"));
        if (c == null || c.Password == null || !c.Password.equals(str(body, "Password"))) {
            return map("Status", "Fail", "Message", "E-mail ou senha incorretos", "IsValidated", false);
        }
        if (!c.Validated) {
            sendPin(c);
            return map("Status", "Success", "Message", "Confirme o cadastro com o código enviado para " + c.Email,
                    "IsValidated", false);
        }
        return loggedIn(c, "Bem-vindo, " + c.FirstName);
    }

    /**
     * With Token and FacebookId, links the id to that session's client; a linked FacebookId logs its client in; an
     * e-mail of a client not linked yet answers 401 and sends that client a PIN (the link is made when the PIN
     * logs in); a new e-mail becomes a new client.
     */
    private Object facebookLogin(StoreServer.Req r) {
        JsonObject body = r.obj();
        String facebookId = required(body, "FacebookId", "Conta do Facebook não informada");
        if (!empty(str(body, "Token"))) {
            Client c = byToken(str(body, "Token"));
            c.FacebookId = facebookId;
            return map("Status", "Success", "Message", "Conta do Facebook vinculada", "Token", str(body, "Token"),
                    "IsValidated", c.Validated);
        }
        for (Client c : clients.values()) {
            if (facebookId.equals(c.FacebookId)) return loggedIn(c, "Bem-vindo, " + c.FirstName);
        }
        String email = str(body, "Email");
        if (!isEmail(email)) throw new Fail(401, "Conta do Facebook sem e-mail: vincule-a a um cadastro");
        Client known = find(email);
        if (known != null) {
            known.pendingFacebookId = facebookId;
            sendPin(known);
            throw new Fail(401, "Este e-mail já tem cadastro: confirme com o código enviado para " + known.Email);
        }
        Client c = new Client();
        c.Email = email.trim();
        c.FacebookId = facebookId;
        c.Validated = true;
        fill(c, body);
        clients.put(c.Email.toLowerCase(Locale.ROOT), c);
        return loggedIn(c, "Bem-vindo, " + c.FirstName);
    }

    private Object register(StoreServer.Req r) {
        JsonObject body = r.obj();
        String email = str(body, "Email");
        if (!isEmail(email)) return map("Status", "Fail", "Message", "Informe um e-mail válido");
        if (find(email) != null) return map("Status", "Fail", "Message", "O e-mail " + email + " já está cadastrado");
        if (empty(str(body, "Password")) || str(body, "Password").length() < 6) {
            return map("Status", "Fail", "Message", "A senha precisa ter ao menos 6 caracteres");
        }
        if (empty(str(body, "FirstName"))) return map("Status", "Fail", "Message", "Informe o nome");
        Client c = new Client();
        c.Email = email.trim();
        c.Password = str(body, "Password");
        fill(c, body);
        if ("facebook".equals(str(body, "ExternalProvider")) && !empty(str(body, "ExternalAuthToken"))) {
            c.FacebookId = facebookUser(str(body, "ExternalAuthToken"));
        }
        clients.put(c.Email.toLowerCase(Locale.ROOT), c);
        if (s.data.getAsJsonObject("DeviceConfiguration").get("HasPinConfirmation").getAsBoolean()) {
            sendPin(c);
            return success("Enviamos um código de confirmação para " + c.Email);
        }
        c.Validated = true;
        return map("Status", "Success", "Message", "Cadastro realizado", "Token", newSession(c));
    }

    /** The Facebook user behind an access token, from the Graph's "me" at the address the app uses. */
    private static String facebookUser(String accessToken) {
        try {
            URL me = new URL(System.getProperty("facebook.graph.url", "https://graph.facebook.com")
                    + "/v2.4/me?fields=id&access_token=" + URLEncoder.encode(accessToken, "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) me.openConnection();
            if (connection.getResponseCode() != 200) throw new Fail(401, "Conta do Facebook não reconhecida");
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return GSON.fromJson(reader, JsonObject.class).get("id").getAsString();
            }
        } catch (IOException e) {
            throw new Fail(502, "Facebook indisponível");
        }
    }

    private void fill(Client c, JsonObject body) {
        if (!empty(str(body, "FirstName"))) c.FirstName = str(body, "FirstName").trim();
        if (!empty(str(body, "LastName"))) c.LastName = str(body, "LastName").trim();
        if (!empty(str(body, "Gender"))) c.Gender = str(body, "Gender").substring(0, 1).toUpperCase(Locale.ROOT);
        if (!empty(str(body, "BirthDate"))) {
            // the app sends yyyy-MM-dd; a Facebook profile gives MM/dd/yyyy
            String date = str(body, "BirthDate").trim();
            if (date.matches("\\d{2}/\\d{2}/\\d{4}")) date = date.substring(6) + "-" + date.substring(0, 2) + "-" + date.substring(3, 5);
            try {
                c.BirthDate = java.time.LocalDate.parse(date).toString();
            } catch (java.time.format.DateTimeParseException e) {
                throw new Fail(400, "Data de nascimento inválida: " + str(body, "BirthDate"));
            }
        }
        if (!empty(str(body, "Phone"))) c.Phone = digits(str(body, "Phone"));
        if (!empty(str(body, "Document"))) {
            c.Document = digits(str(body, "Document"));
            c.DocumentType = "CPF";
        }
    }

    private Object update(StoreServer.Req r) {
        Client c = token(r);
        JsonObject body = r.obj();
        fill(c, body);
        String email = str(body, "Email");
        if (!empty(email) && !email.trim().equalsIgnoreCase(c.Email)) {
            if (!isEmail(email)) throw new Fail(400, "Informe um e-mail válido");
            if (find(email) != null) throw new Fail(400, "O e-mail " + email + " já está cadastrado");
            clients.remove(c.Email.toLowerCase(Locale.ROOT));
            for (Map.Entry<String, String> t : tokens.entrySet()) if (t.getValue().equals(c.Email)) t.setValue(email.trim());
            for (ShopList l : lists) if (c.Email.equals(l.owner)) l.owner = email.trim();
            for (StoreCheckout.Order o : s.checkout.orders) if (c.Email.equalsIgnoreCase(o.Email)) o.Email = email.trim();
            c.Email = email.trim();
            clients.put(c.Email.toLowerCase(Locale.ROOT), c);
        }
        if (!empty(str(body, "Password"))) c.Password = str(body, "Password");
        return success("Dados atualizados");
    }

    private Object exists(String email) {
        return find(email) != null ? success("E-mail cadastrado") : map("Status", "Fail", "Message", "E-mail não cadastrado");
    }

    private Object sendPin(StoreServer.Req r) {
        String email = str(r.obj(), "Email");
        Client c = find(email);
        if (c == null) throw new Fail(404, "O e-mail " + email + " não está cadastrado");
        sendPin(c);
        return success("Enviamos um código para " + c.Email);
    }

    /** PIN login: validates the client, makes a pending Facebook link and uses up the PIN; a wrong PIN is a 401. */
    private Object loginPin(StoreServer.Req r) {
        JsonObject body = r.obj();
        Client c = find(str(body, "Email"));
        if (!pinMatches(c, str(body, "Pin"))) throw new Fail(401, "Código inválido");
        c.Pin = null;
        c.Validated = true;
        if (c.pendingFacebookId != null) c.FacebookId = c.pendingFacebookId;
        c.pendingFacebookId = null;
        return loggedIn(c, "Bem-vindo, " + c.FirstName);
    }

    /** PIN plus a new password (or a Facebook token): sets it, validates the client and logs in. */
    private Object forgetPassword(StoreServer.Req r) {
        JsonObject body = r.obj();
        Client c = find(str(body, "Email"));
        if (!pinMatches(c, str(body, "Pin"))) return map("Status", "Fail", "Message", "Código inválido", "IsValidated", false);
        if (empty(str(body, "Password")) && empty(str(body, "ExternalAuthToken"))) {
            return map("Status", "Fail", "Message", "Informe a nova senha", "IsValidated", false);
        }
        if (!empty(str(body, "Password"))) c.Password = str(body, "Password");
        c.Pin = null;
        c.Validated = true;
        return loggedIn(c, "Senha alterada");
    }

    Map<String, Object> clientData(Client c, String token) {
        return map("Token", token, "Email", c.Email, "FirstName", c.FirstName, "LastName", c.LastName, "Gender", c.Gender,
                "BirthDate", c.BirthDate, "Phone", c.Phone, "Document", c.Document, "DocumentType", c.DocumentType);
    }

    // ---- addresses ------------------------------------------------------------------------------

    private Object postalCode(String cep) {
        String code = digits(cep);
        if (code.length() != 8) throw new Fail(400, "CEP inválido: " + cep);
        JsonObject known = s.data.getAsJsonObject("PostalCodes").getAsJsonObject(code);
        // an unknown code gets no address (no State), which is how the app tells "not found"
        if (known == null) return map("PostalCode", code);
        Address a = GSON.fromJson(known, Address.class);
        a.PostalCode = code;
        a.Country = s.data.get("Country").getAsString();
        return a;
    }

    List<Address> addresses(Client c) {
        return c.Addresses;
    }

    static void validate(Address a) {
        if (digits(a.PostalCode).length() != 8) throw new Fail(400, "CEP inválido");
        if (empty(a.Street)) throw new Fail(400, "Informe a rua");
        if (empty(a.Number)) throw new Fail(400, "Informe o número");
        if (empty(a.City) || empty(a.State)) throw new Fail(400, "Informe a cidade e o estado");
    }

    /** Adds the address, or finds the same one already there, and returns it with its id. */
    Address addAddress(Client c, Address a) {
        validate(a);
        for (Address known : c.Addresses) {
            if (digits(known.PostalCode).equals(digits(a.PostalCode)) && a.Number.equals(known.Number)
                    && a.Street.equalsIgnoreCase(known.Street) && String.valueOf(a.Complement).equals(String.valueOf(known.Complement))) {
                return known;
            }
        }
        a.Id = a.AddressId = String.valueOf(nextAddress++);
        if (empty(a.Country)) a.Country = s.data.get("Country").getAsString();
        c.Addresses.add(a);
        return a;
    }

    private Object updateAddress(StoreServer.Req r) {
        Client c = token(r);
        Address a = r.as(Address.class);
        validate(a);
        for (int i = 0; i < c.Addresses.size(); i++) {
            if (c.Addresses.get(i).Id.equals(r.p(1))) {
                a.Id = a.AddressId = r.p(1);
                if (empty(a.Country)) a.Country = c.Addresses.get(i).Country;
                c.Addresses.set(i, a);
                return success("Endereço atualizado");
            }
        }
        throw new Fail(404, "Endereço " + r.p(1) + " não encontrado");
    }

    // ---- shopping lists -------------------------------------------------------------------------

    private ShopList storeList(String id) {
        for (ShopList l : lists) if (l.owner == null && String.valueOf(l.Id).equals(id)) return l;
        throw new Fail(404, "Lista " + id + " não encontrada");
    }

    private ShopList clientList(Client c, String id) {
        for (ShopList l : lists) if (c.Email.equals(l.owner) && String.valueOf(l.Id).equals(id)) return l;
        throw new Fail(404, "Lista " + id + " não encontrada");
    }

    private List<Object> storeLists() {
        List<Object> out = new ArrayList<>();
        for (ShopList l : lists) if (l.owner == null) out.add(listJson(l));
        return out;
    }

    List<Map<String, Object>> listsOf(String email) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (ShopList l : lists) if (l.owner != null && l.owner.equalsIgnoreCase(email)) out.add(listJson(l));
        return out;
    }

    /** The list with its lines priced from the catalogue; Quantity counts the products, Total sums them. */
    Map<String, Object> listJson(ShopList l) {
        List<Object> products = new ArrayList<>();
        double total = 0;
        for (Line line : l.Items) {
            StoreCatalog.Sku k = s.catalog.sku(line.SkuId);
            products.add(s.checkout.productInCart(k, line.Quantity));
            total += k.Price * line.Quantity;
        }
        String image = l.owner == null ? s.image("list/" + l.Id)
                : l.Items.isEmpty() ? null : s.image("sku/" + l.Items.get(0).SkuId + "-1");
        return map("Id", l.Id, "Name", l.Name, "Description", l.Description, "Image", image, "Quantity", l.Items.size(),
                "Total", (float) round(total), "Products", products);
    }

    private Object newList(Client c, JsonObject body) {
        ShopList l = new ShopList();
        l.Name = required(body, "Name", "Informe o nome da lista");
        for (ShopList other : lists) {
            if (c.Email.equals(other.owner) && other.Name.equalsIgnoreCase(l.Name)) {
                throw new Fail(400, "Você já tem uma lista chamada " + l.Name);
            }
        }
        l.Id = nextList++;
        l.owner = c.Email;
        l.Description = str(body, "Description");
        if (body.has("Products") && body.get("Products").isJsonArray()) l.Items = lines(body.getAsJsonArray("Products"));
        lists.add(l);
        return listJson(l);
    }

    /** Products given replace the list's (save and remove send the whole list); a name given renames it. */
    private Object updateList(ShopList l, JsonObject body) {
        if (!empty(str(body, "Name"))) l.Name = str(body, "Name").trim();
        if (body.has("Products") && body.get("Products").isJsonArray()) l.Items = lines(body.getAsJsonArray("Products"));
        return listJson(l);
    }

    /** ProductInCart lines by SkuId; lines under quantity 1 are dropped, a SKU given twice is summed. */
    private List<Line> lines(JsonArray products) {
        Map<String, Line> lines = new LinkedHashMap<>();
        for (JsonElement e : products) {
            JsonObject p = e.getAsJsonObject();
            String skuId = str(p, "SkuId");
            if (empty(skuId)) skuId = str(p, "Id");
            StoreCatalog.Sku k = s.catalog.sku(skuId);
            int quantity = p.has("Quantity") && !p.get("Quantity").isJsonNull() ? p.get("Quantity").getAsInt() : 1;
            if (quantity < 1) continue;
            if (lines.containsKey(k.Id)) lines.get(k.Id).Quantity += quantity;
            else lines.put(k.Id, new Line(k.Id, quantity));
        }
        return new ArrayList<>(lines.values());
    }

    private Object copyStoreList(StoreServer.Req r) {
        Client c = token(r);
        JsonObject body = r.obj();
        ShopList from = storeList(body.has("Id") ? body.get("Id").getAsString() : "");
        ShopList l = new ShopList();
        l.Id = nextList++;
        l.owner = c.Email;
        l.Name = from.Name;
        l.Description = from.Description;
        for (Line line : from.Items) l.Items.add(new Line(line.SkuId, line.Quantity));
        lists.add(l);
        return listJson(l);
    }

    /** Each entry names one of the client's lists and the products to add to it. */
    private Object addToLists(StoreServer.Req r) {
        Client c = byToken(r.p(1));
        JsonElement body = r.json();
        if (!body.isJsonArray()) throw new Fail(400, "Esperada uma lista de listas");
        List<ShopList> changed = new ArrayList<>();
        for (JsonElement e : body.getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            ShopList l = clientList(c, str(entry, "Id"));
            List<Line> added = entry.has("Products") && entry.get("Products").isJsonArray()
                    ? lines(entry.getAsJsonArray("Products")) : new ArrayList<>();
            for (Line line : added) {
                Line existing = null;
                for (Line known : l.Items) if (known.SkuId.equals(line.SkuId)) existing = known;
                if (existing != null) existing.Quantity += line.Quantity;
                else l.Items.add(line);
            }
            if (!changed.contains(l)) changed.add(l);
        }
        List<Object> out = new ArrayList<>();
        for (ShopList l : changed) out.add(listJson(l));
        return out;
    }

    private Object removeFromList(StoreServer.Req r) {
        ShopList l = clientList(byToken(r.p(1)), r.p(2));
        JsonObject body = r.obj();
        if (body.has("ProductsId") && body.get("ProductsId").isJsonArray()) {
            for (JsonElement id : body.getAsJsonArray("ProductsId")) l.Items.removeIf(line -> line.SkuId.equals(id.getAsString()));
        } else {
            lists.remove(l);
        }
        return null;
    }
}
