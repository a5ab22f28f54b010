// Part of the store stand-in (see StoreServer): the catalogue. Category tree and custom menu, products, search by
// criteria, text, facet links and SKU ids, facets counted over the found products, ordering, paging and reviews.
// Facet and ApiQuery links are "kind:value": c:<category link>, b:<brand>, col:<collection>, v:<variation>=<value>,
// s:<specification>=<value>; several links are ANDed across kinds and ORed within one kind.
package standins;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import static standins.StoreServer.Fail;
import static standins.StoreServer.br;
import static standins.StoreServer.empty;
import static standins.StoreServer.map;
import static standins.StoreServer.plain;
import static standins.StoreServer.str;

class StoreCatalog {

    static final int REVIEWS_PER_PAGE = 5;

    static class Category {
        String Name, Link;
        List<Category> Children = new ArrayList<>();
    }

    static class Sku {
        String Id, Name;
        Map<String, List<String>> Variations = new LinkedHashMap<>();
        int Stock, Images = 1;
        double Price, ListPrice;
        transient Product product;
    }

    static class Product {
        String Id, ProductName, Brand, Description, Released = "";
        List<String> Categories = new ArrayList<>(), Collections = new ArrayList<>(), Variations = new ArrayList<>(),
                Video = new ArrayList<>();
        Map<String, List<String>> Specifications = new LinkedHashMap<>();
        boolean MobileSale;
        int Sales;
        List<Sku> Skus = new ArrayList<>();
    }

    static class Review {
        String ProductId, Date, Name, Description;
        int Evaluation;
    }

    static class Banner {
        String Id, Name, ProductId;
        List<Integer> Platforms = new ArrayList<>();
        JsonObject SearchCriteria;
        Integer Expires;
    }

    final StoreServer s;
    final List<Category> categories;
    final List<Product> products;
    final List<Review> reviews;
    final Map<String, Sku> skus = new LinkedHashMap<>();

    StoreCatalog(StoreServer s) {
        this.s = s;
        categories = s.list("Categories", Category.class);
        products = s.list("Products", Product.class);
        reviews = s.list("Reviews", Review.class);
        for (Product p : products) {
            for (Sku k : p.Skus) {
                k.product = p;
                skus.put(k.Id, k);
            }
        }
    }

    void routes() {
        s.route("POST", "/api/search", r -> search(r.obj()));
        s.route("POST", "/api_v2/search/facetFilter", r -> search(r.obj()));
        s.route("GET", "/api/search/{term}", r -> {
            JsonObject criteria = new JsonObject();
            criteria.addProperty("Query", r.p(1));
            return search(criteria);
        });
        s.route("POST", "/api_v2/search/skus", this::searchSkus);
        s.route("POST", "/api/search/facet", r -> facets(r.obj()));
        s.route("GET", "/api/product/{id}", r -> productJson(product(r.p(1))));
        s.route("GET", "/api/product/{id}/reviews/{page}", this::reviews);
    }

    Product product(String id) {
        for (Product p : products) if (p.Id.equals(id)) return p;
        throw new Fail(404, "Produto " + id + " não encontrado");
    }

    Sku sku(String id) {
        Sku k = skus.get(id);
        if (k == null) throw new Fail(404, "Produto (SKU " + id + ") não encontrado");
        return k;
    }

    JsonObject home() {
        return s.data.getAsJsonObject("DeviceConfiguration").getAsJsonObject("Home");
    }

    // ---- replies --------------------------------------------------------------------------------

    Map<String, Object> productJson(Product p) {
        List<Object> skuList = new ArrayList<>();
        boolean available = false;
        for (Sku k : p.Skus) {
            available |= k.Stock > 0;
            skuList.add(map("Id", k.Id, "Name", k.Name, "Variations", k.Variations, "Images", images(k),
                    "Sellers", Arrays.asList(map("Id", 1, "Name", storeName(), "Quantity", k.Stock, "Price", br(k.Price),
                            "ListPrice", br(k.ListPrice), "BestInstallment", s.checkout.bestInstallment(k.Price)))));
        }
        return map("Id", p.Id, "ProductName", p.ProductName, "Brand", p.Brand, "Description", p.Description,
                "Availability", available, "Rating", rating(p), "Variations", p.Variations,
                "Specifications", p.Specifications, "Video", p.Video, "Images", images(p.Skus.get(0)), "Skus", skuList);
    }

    List<Object> images(Sku k) {
        List<Object> list = new ArrayList<>();
        for (int n = 1; n <= k.Images; n++) list.add(map("ImageUrl", s.image("sku/" + k.Id + "-" + n), "Label", k.Name));
        return list;
    }

    String storeName() {
        return s.data.getAsJsonObject("DeviceConfiguration").getAsJsonObject("StoreInfos").get("Name").getAsString();
    }

    /** The mean of the product's reviews to one decimal, 0 with none. */
    float rating(Product p) {
        int sum = 0, count = 0;
        for (Review r : reviews) {
            if (r.ProductId.equals(p.Id)) {
                sum += r.Evaluation;
                count++;
            }
        }
        return count == 0 ? 0 : Math.round(10f * sum / count) / 10f;
    }

    /** Categories (each with its children), then one "Brand" entry per brand, then the data's extra entries. */
    Map<String, Object> menu() {
        List<Object> entries = new ArrayList<>();
        for (Category c : categories) {
            List<Object> items = new ArrayList<>();
            for (Category child : c.Children) {
                items.add(map("Name", child.Name, "Link", child.Link, "Type", "Category",
                        "BackgroundUrl", s.image("category/" + child.Link)));
            }
            entries.add(map("Name", c.Name, "Link", c.Link, "Type", "Category",
                    "BackgroundUrl", s.image("category/" + c.Link), "Items", items));
        }
        TreeSet<String> brands = new TreeSet<>(Collator.getInstance(new Locale("pt", "BR")));
        for (Product p : products) brands.add(p.Brand);
        for (String brand : brands) {
            List<Object> items = new ArrayList<>();
            for (Category c : categories) {
                for (Product p : products) {
                    if (p.Brand.equals(brand) && inCategory(p, c.Link)) {
                        items.add(map("Name", c.Name, "Link", c.Link, "Type", "Brand"));
                        break;
                    }
                }
            }
            entries.add(map("Name", brand, "Link", brand, "Type", "Brand", "Items", items));
        }
        if (s.data.has("Menu")) for (JsonElement extra : s.data.getAsJsonArray("Menu")) entries.add(extra);
        return map("Menu", entries);
    }

    private Object reviews(StoreServer.Req r) {
        Product p = product(r.p(1));
        int page;
        try {
            page = Integer.parseInt(r.p(2));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (page < 1) throw new Fail(400, "Página inválida: " + r.p(2));
        List<Review> all = new ArrayList<>();
        for (Review review : reviews) if (review.ProductId.equals(p.Id)) all.add(review);
        all.sort(Comparator.comparing((Review review) -> review.Date).reversed());
        int from = Math.min((page - 1) * REVIEWS_PER_PAGE, all.size());
        return map("Page", page, "TotalPages", (all.size() + REVIEWS_PER_PAGE - 1) / REVIEWS_PER_PAGE,
                "TotalReviews", all.size(), "Reviews", all.subList(from, Math.min(from + REVIEWS_PER_PAGE, all.size())));
    }

    // ---- search ---------------------------------------------------------------------------------

    Map<String, Object> search(JsonObject criteria) {
        long start = System.nanoTime();
        List<Product> found = filter(criteria);
        String orderBy = str(criteria, "OrderBy");
        if (orderBy == null && isHome(criteria)) orderBy = str(home(), "OrderBy");
        sort(found, orderBy);
        int offset = number(criteria, "Offset", 0);
        int size = number(criteria, "Size", s.data.getAsJsonObject("DeviceConfiguration").get("QuerySize").getAsInt());
        if (offset < 0 || size < 0) throw new Fail(400, "Paginação inválida");
        return result(found, offset, size, start);
    }

    private Map<String, Object> result(List<Product> found, int offset, int size, long start) {
        List<Object> page = new ArrayList<>();
        for (int i = offset; i < Math.min(offset + size, found.size()); i++) page.add(productJson(found.get(i)));
        return map("Size", size, "Offset", offset, "Total", found.size(), "Delay", (System.nanoTime() - start) / 1e9,
                "Products", page);
    }

    private Object searchSkus(StoreServer.Req r) {
        long start = System.nanoTime();
        JsonElement body = r.json();
        if (!body.isJsonArray()) throw new Fail(400, "Esperada uma lista de SKUs");
        List<Product> found = new ArrayList<>();
        for (JsonElement id : body.getAsJsonArray()) {
            Sku k = skus.get(id.getAsString());
            if (k != null && !found.contains(k.product)) found.add(k.product);
        }
        return result(found, 0, found.size(), start);
    }

    private static boolean isHome(JsonObject criteria) {
        return criteria.has("IsHome") && !criteria.get("IsHome").isJsonNull() && criteria.get("IsHome").getAsBoolean();
    }

    private static int number(JsonObject o, String key, int otherwise) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : otherwise;
    }

    /** The products that every part of the criteria lets through: ApiQuery, Link, Filter, Query and FacetItens. */
    List<Product> filter(JsonObject criteria) {
        List<Product> found = new ArrayList<>(products);
        String apiQuery = str(criteria, "ApiQuery");
        if (!empty(apiQuery)) found = byLinks(found, Arrays.asList(apiQuery.split("&")));
        found = byQuery(found, str(criteria, "Link"));
        found = byQuery(found, str(criteria, "Query"));
        JsonObject filter = criteria.has("Filter") && criteria.get("Filter").isJsonObject()
                ? criteria.getAsJsonObject("Filter") : new JsonObject();
        String category = str(filter, "Category");
        if (empty(category) && isHome(criteria)) category = str(home(), "Category");
        List<Product> kept = new ArrayList<>();
        for (Product p : found) {
            if (!empty(category) && !inCategory(p, category)) continue;
            if (!empty(str(filter, "Collection")) && !hasPlain(p.Collections, str(filter, "Collection"))) continue;
            if (filter.has("MobileSale") && !filter.get("MobileSale").isJsonNull()
                    && filter.get("MobileSale").getAsBoolean() && !p.MobileSale) continue;
            if (!anyOf(filter, "Brands", p.Brand)) continue;
            if (filter.has("RangePrice") && filter.get("RangePrice").isJsonArray()) {
                JsonArray range = filter.getAsJsonArray("RangePrice");
                double price = price(p);
                if (range.size() > 0 && price < range.get(0).getAsDouble()) continue;
                if (range.size() > 1 && price > range.get(1).getAsDouble()) continue;
            }
            boolean specifications = true;
            if (filter.has("Specifications") && filter.get("Specifications").isJsonArray()) {
                for (JsonElement spec : filter.getAsJsonArray("Specifications")) {
                    specifications &= matches(p, "s:" + spec.getAsString().replaceFirst("\\s*:\\s*", "="));
                }
            }
            if (specifications) kept.add(p);
        }
        if (criteria.has("FacetItens") && criteria.get("FacetItens").isJsonArray()) {
            List<String> links = new ArrayList<>();
            for (JsonElement item : criteria.getAsJsonArray("FacetItens")) links.add(str(item.getAsJsonObject(), "Link"));
            kept = byLinks(kept, links);
        }
        return kept;
    }

    private static boolean anyOf(JsonObject filter, String key, String value) {
        if (!filter.has(key) || !filter.get(key).isJsonArray() || filter.getAsJsonArray(key).size() == 0) return true;
        for (JsonElement e : filter.getAsJsonArray(key)) if (plain(e.getAsString()).equals(plain(value))) return true;
        return false;
    }

    private static boolean hasPlain(List<String> values, String value) {
        for (String v : values) if (plain(v).equals(plain(value))) return true;
        return false;
    }

    static String slashless(String link) {
        return plain(link).replaceAll("^/+|/+$", "");
    }

    Category category(String link) {
        for (Category c : categories) {
            if (slashless(c.Link).equals(slashless(link))) return c;
            for (Category child : c.Children) if (slashless(child.Link).equals(slashless(link))) return child;
        }
        return null;
    }

    boolean inCategory(Product p, String link) {
        String wanted = slashless(link);
        for (String c : p.Categories) {
            if (slashless(c).equals(wanted) || slashless(c).startsWith(wanted + "/")) return true;
        }
        return false;
    }

    private boolean isBrand(String name) {
        for (Product p : products) if (plain(p.Brand).equals(plain(name))) return true;
        return false;
    }

    /** A category link, "category/brand", a brand name, or else free text over name, brand, description and categories. */
    List<Product> byQuery(List<Product> found, String query) {
        if (empty(query)) return found;
        String q = query.trim().replaceAll("^/+|/+$", "");
        List<String> links = new ArrayList<>();
        int slash = q.lastIndexOf('/');
        if (category(q) != null) {
            links.add("c:" + q);
        } else if (slash > 0 && category(q.substring(0, slash)) != null && isBrand(q.substring(slash + 1))) {
            links.add("c:" + q.substring(0, slash));
            links.add("b:" + q.substring(slash + 1));
        } else if (isBrand(q)) {
            links.add("b:" + q);
        }
        if (!links.isEmpty()) return byLinks(found, links);
        List<Product> kept = new ArrayList<>();
        for (Product p : found) {
            StringBuilder text = new StringBuilder(p.ProductName + " " + p.Brand + " " + p.Description);
            for (String link : p.Categories) {
                for (String part = link; part != null; part = part.contains("/") ? part.substring(0, part.lastIndexOf('/')) : null) {
                    Category c = category(part);
                    if (c != null) text.append(' ').append(c.Name);
                }
            }
            for (Sku k : p.Skus) text.append(' ').append(k.Name);
            boolean all = true;
            for (String word : plain(q).split("[\\s/]+")) all &= plain(text.toString()).contains(word);
            if (all) kept.add(p);
        }
        return kept;
    }

    /** Links of one kind (variations and specifications: of one name) are ORed, the kinds ANDed. */
    List<Product> byLinks(List<Product> found, List<String> links) {
        Map<String, List<String>> groups = new LinkedHashMap<>();
        for (String link : links) {
            if (link == null || !link.matches("(c|b|col|v|s):.+")) throw new Fail(400, "Filtro inválido: " + link);
            String kind = link.startsWith("v:") || link.startsWith("s:") ? link.split("=")[0] : link.split(":")[0];
            groups.computeIfAbsent(kind, k -> new ArrayList<>()).add(link);
        }
        List<Product> kept = new ArrayList<>();
        for (Product p : found) {
            boolean all = true;
            for (List<String> group : groups.values()) {
                boolean any = false;
                for (String link : group) any |= matches(p, link);
                all &= any;
            }
            if (all) kept.add(p);
        }
        return kept;
    }

    boolean matches(Product p, String link) {
        String kind = link.substring(0, link.indexOf(':'));
        String value = link.substring(link.indexOf(':') + 1);
        String name = value.contains("=") ? value.substring(0, value.indexOf('=')) : value;
        String wanted = value.contains("=") ? value.substring(value.indexOf('=') + 1) : value;
        switch (kind) {
            case "c":
                return inCategory(p, value);
            case "b":
                return plain(p.Brand).equals(plain(value));
            case "col":
                return hasPlain(p.Collections, value);
            case "v":
                for (Sku k : p.Skus) if (k.Variations.containsKey(name) && hasPlain(k.Variations.get(name), wanted)) return true;
                return false;
            case "s":
                return p.Specifications.containsKey(name) && hasPlain(p.Specifications.get(name), wanted);
            default:
                return false;
        }
    }

    /** The lowest price among the SKUs in stock, or among all when none is. */
    double price(Product p) {
        double inStock = Double.MAX_VALUE, any = Double.MAX_VALUE;
        for (Sku k : p.Skus) {
            any = Math.min(any, k.Price);
            if (k.Stock > 0) inStock = Math.min(inStock, k.Price);
        }
        return inStock < Double.MAX_VALUE ? inStock : any;
    }

    void sort(List<Product> found, String orderBy) {
        Collator collator = Collator.getInstance(new Locale("pt", "BR"));
        Comparator<Product> byName = (a, b) -> collator.compare(a.ProductName, b.ProductName);
        Comparator<Product> order;
        switch (orderBy == null ? "" : orderBy) {
            case "":
                return;
            case "TopSale":
                order = Comparator.comparingInt((Product p) -> p.Sales).reversed();
                break;
            case "PriceAsc":
                order = Comparator.comparingDouble(this::price);
                break;
            case "PriceDesc":
                order = Comparator.comparingDouble(this::price).reversed();
                break;
            case "NameAsc":
                order = byName;
                break;
            case "NameDesc":
                order = byName.reversed();
                break;
            case "BestReviews":
                order = Comparator.comparingDouble((Product p) -> rating(p)).reversed();
                break;
            case "ReleaseDate":
                order = Comparator.comparing((Product p) -> p.Released).reversed();
                break;
            default:
                throw new Fail(400, "Ordenação desconhecida: " + orderBy);
        }
        found.sort(order);
    }

    // ---- facets ---------------------------------------------------------------------------------

    /** FacetMenu over the products the criteria find: categories with children, brands, colours, sizes, specifications. */
    Map<String, Object> facets(JsonObject criteria) {
        List<Product> found = filter(criteria);
        List<Object> categoryFacets = new ArrayList<>();
        for (Category c : categories) {
            int count = count(found, "c:" + c.Link);
            if (count == 0) continue;
            List<Object> children = new ArrayList<>();
            for (Category child : c.Children) {
                int n = count(found, "c:" + child.Link);
                if (n > 0) children.add(map("Name", child.Name, "Link", "c:" + child.Link, "Quantity", n,
                        "Children", new ArrayList<>()));
            }
            categoryFacets.add(map("Name", c.Name, "Link", "c:" + c.Link, "Quantity", count, "Children", children));
        }
        TreeMap<String, String> brands = new TreeMap<>(Collator.getInstance(new Locale("pt", "BR")));
        Map<String, List<String>> specifications = new TreeMap<>();
        for (Product p : found) {
            brands.put(p.Brand, "b:" + p.Brand);
            for (Map.Entry<String, List<String>> spec : p.Specifications.entrySet()) {
                for (String value : spec.getValue()) {
                    List<String> values = specifications.computeIfAbsent(spec.getKey(), k -> new ArrayList<>());
                    if (!values.contains(value)) values.add(value);
                }
            }
        }
        List<Object> specificationFacets = new ArrayList<>();
        for (Map.Entry<String, List<String>> spec : specifications.entrySet()) {
            for (String value : spec.getValue()) {
                String link = "s:" + spec.getKey() + "=" + value;
                specificationFacets.add(map("Name", spec.getKey() + ": " + value, "Link", link, "Quantity", count(found, link)));
            }
        }
        return map("Facet", map("Categories", categoryFacets, "Marcas", facetList(found, new ArrayList<>(brands.values())),
                "CORES", variationFacets(found, "Cor"), "Tamanho", variationFacets(found, "Tamanho"),
                "Especificações", specificationFacets));
    }

    private int count(List<Product> found, String link) {
        int n = 0;
        for (Product p : found) n += matches(p, link) ? 1 : 0;
        return n;
    }

    private List<Object> facetList(List<Product> found, List<String> links) {
        List<Object> list = new ArrayList<>();
        for (String link : links) {
            String value = link.substring(link.indexOf(':') + 1);
            list.add(map("Name", value.contains("=") ? value.substring(value.indexOf('=') + 1) : value, "Link", link,
                    "Quantity", count(found, link)));
        }
        return list;
    }

    private List<Object> variationFacets(List<Product> found, String name) {
        List<String> links = new ArrayList<>();
        for (Product p : found) {
            for (Sku k : p.Skus) {
                if (!k.Variations.containsKey(name)) continue;
                for (String value : k.Variations.get(name)) {
                    if (!links.contains("v:" + name + "=" + value)) links.add("v:" + name + "=" + value);
                }
            }
        }
        return facetList(found, links);
    }
}
