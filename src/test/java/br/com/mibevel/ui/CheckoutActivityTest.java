/*
 * Drives checkout end to end through the Host helper and asserts on the screen as well as on the
 * carts and orders that Host.store records. One group of private helpers acts as the user: filling
 * the cart, identifying, adding an address, choosing payment, typing a card and adding a coupon.
 * Another group reads what is shown, mostly by walking the visible views with collect. Each test
 * starts a fresh Host, reaches CheckoutActivity and checks totals, delivery, the payment outcome
 * and the saved preferences; one test also checks the lines sent to the log service. Many steps
 * act on the latest dialog, so the order of taps matters.
 */
package br.com.mibevel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.JsonObject;

import host.Host;
import io.card.payment.DataEntryActivity;

/**
 * Checkout from the cart to a placed order against the store stand-in, as a user drives it. With no camera, card.io's
 * scan falls back to its own card-entry screen.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {

    /**
     * Set at the start of each test; the helpers read its current top activity.
     */
    private Host host;

    // ---- what the user does ---------------------------------------------------------------------

    /** From the start: the product is put in the cart with the quantity given, then checkout opens. */
    private void checkoutWith(String product, int quantity) {
        host.launchPastTutorial();
        host.click("Hortifruti");
        host.click(product);
        host.click("Adicionar ao carrinho");
        host.waitFor(CartActivity.class);
        // Starts at 1 because adding to the cart already puts in one unit, so a quantity of 9
        // means eight taps on "+".
        for (int i = 1; i < quantity; i++) {
            host.click("+");
        }
        host.click("Finalizar compra");
        host.waitFor(CheckoutActivity.class);
    }

    /**
     * Sets the text directly on the current screen's field, with no simulated key events.
     */
    private void type(int id, String text) {
        ((TextView) host.top().findViewById(id)).setText(text);
    }

    /** Smart checkout with a new e-mail, then the short form. */
    private void identifyAsNewClient() {
        // Smart checkout asks for the e-mail first; an address the store does not know leads to
        // the short form filled in below.
        type(R.id.email, "novo@cliente.example");
        host.click("Continuar");
        type(R.id.name, "Nina");
        type(R.id.surname, "Costa");
        type(R.id.document, "52998224725");
        type(R.id.phone, "21987654321");
        host.click("Salvar");
    }

    /** A new address, found by its postal code. */
    private void addAddress(String postalCode, String number) {
        host.click(host.top().findViewById(R.id.change_shipping_address));
        Dialog form = dialog();
        ((TextView) form.findViewById(R.id.postal_code)).setText(postalCode);
        // Settled after the postal code so that the lookup filling the street finishes before the
        // form is submitted.
        host.settle();
        host.click(form.findViewById(R.id.address_type));
        // The address type opens a choice list as a new dialog.
        tapInDialog("Residencial");
        ((TextView) form.findViewById(R.id.receiver_name)).setText("Quem recebe");
        ((TextView) form.findViewById(R.id.street_number)).setText(number);
        // The form was kept in a local, because dialog() would now return the type list.
        host.click(button(form, DialogInterface.BUTTON_POSITIVE));
    }

    /** Taps the payment row that shows the label. */
    private void choosePayment(String label) {
        View row = host.find(label);
        // Climbs from the label to its nearest FrameLayout ancestor, which is taken as the payment
        // row; that row's click_area receives the tap.
        while (!(row instanceof FrameLayout)) {
            row = (View) row.getParent();
        }
        host.click(row.findViewById(R.id.click_area));
    }

    private void typeCard(Dialog card, String number, String holder) {
        ((TextView) card.findViewById(R.id.credit_card_number)).setText(number);
        ((TextView) card.findViewById(R.id.credit_card_holder_name)).setText(holder);
        ((TextView) card.findViewById(R.id.month)).setText("12");
        ((TextView) card.findViewById(R.id.year)).setText("30");
        ((TextView) card.findViewById(R.id.cvc)).setText("321");
        // Submits the card dialog, which stays open when a field fails its check, as a later test
        // shows.
        host.click(button(card, DialogInterface.BUTTON_POSITIVE));
    }

    private void addCoupon(String code) {
        host.click("Adicionar cupom");
        ((TextView) dialog().findViewById(R.id.coupom_code)).setText(code);
        host.click(button(dialog(), DialogInterface.BUTTON_POSITIVE));
    }

    // ---- what the user sees ---------------------------------------------------------------------

    private static Dialog dialog() {
        // Robolectric keeps the most recently shown dialog even after it closes, so tests check
        // isShowing where that matters.
        return ShadowDialog.getLatestDialog();
    }

    private static View button(Dialog dialog, int which) {
        // The framework and support AlertDialog classes are unrelated, each with its own
        // getButton, so the cast follows the dialog's real type.
        return dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
    }

    private static void collect(View view, List<View> views) {
        // A view that is invisible or gone is skipped together with all its children, so hidden
        // text never matches.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Depth-first with the parent before its children, so texts come out in layout order.
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    private static List<String> texts(Dialog dialog) {
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            // Empty TextViews are left out, so an empty field never shows up in the list.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private void tapInDialog(String text) {
        List<View> views = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), views);
        for (View view : views) {
            // contentEquals compares characters only, so styled text still matches its plain
            // string; the first visible match is tapped.
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                host.click(view);
                return;
            }
        }
        // The failure lists the dialog's visible texts, which shows what was there instead.
        throw new AssertionError("no \"" + text + "\" in " + texts(dialog()));
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    private List<String> gifts() {
        List<View> views = new ArrayList<>();
        // Only views with the sku_label id inside the visible gift list count as chosen samples.
        collect(host.top().findViewById(R.id.gift_list), views);
        List<String> names = new ArrayList<>();
        for (View view : views) {
            if (view.getId() == R.id.sku_label) {
                names.add(((TextView) view).getText().toString());
            }
        }
        return names;
    }

    private SharedPreferences prefs() {
        return MibevelConfig.getInstance().getSharedPreferences(host.app);
    }

    private Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = Host.store.orders();
        // Needs at least one recorded order; with none, index -1 throws.
        return orders.get(orders.size() - 1);
    }

    // ---- the jobs -------------------------------------------------------------------------------

    @Test
    public void aGuestBuildsTheOrderFormWithANewAddressDeliveryWindowSamplesAndCouponThenPaysOnDelivery() throws Exception {
        host = new Host();
        checkoutWith("Maçã fuji orgânica", 9);
        // Nine apples at R$ 12,50 each: 9 × 12,50 = 112,50.
        assertEquals("R$ 112,50", text(R.id.sum_total));

        identifyAsNewClient();
        String cartId = prefs().getString("CartId", null);
        assertEquals("novo@cliente.example", text(R.id.selected_email));
        // The document typed in the short form reaches the store's cart as part of the client
        // profile.
        assertEquals("52998224725", ((Map<?, ?>) Host.store.cart(cartId).get("ClientProfileData")).get("Document"));

        // The postal code fills the street; Rio gets the scheduled delivery, the cheapest, with its windows.
        addAddress("20040020", "15");
        assertTrue(text(R.id.change_shipping_address).contains("Avenida Rio Branco"));
        assertEquals("Agendada: em até 1 dia útil", text(R.id.delivery_type_selected));
        assertEquals("R$ 9,90", text(R.id.shipping_value));
        host.click("Escolha a data de entrega");
        tapInDialog("entre 14:00 e 18:00");
        assertTrue(text(R.id.delivery_window_selected), text(R.id.delivery_window_selected).endsWith("entre 14:00 e 18:00"));
        // The chosen window adds R$ 5,00 to shipping, so 9,90 becomes 14,90.
        assertEquals("R$ 14,90", text(R.id.shipping_value));

        // Two samples for R$ 112,50 (one per R$ 50); they stay listed once as the screen is redrawn.
        host.click("Escolha até 2 amostra(s) grátis");
        host.click("Sachê de chá de camomila");
        host.click("Mix de castanhas 30 g");
        host.click("Confirmar amostras");
        addCoupon("DESCONTO20");
        assertEquals("[Sachê de chá de camomila, Mix de castanhas 30 g]", gifts().toString());
        assertEquals("R$ 112,50", text(R.id.subtotal));
        assertEquals("-R$ 20,00", text(R.id.discounts));
        // 112,50 subtotal + 14,90 shipping − 20,00 coupon = 107,40.
        assertEquals("R$ 107,40", text(R.id.sum_total));

        choosePayment("Pagamento na entrega");
        tapInDialog("Dinheiro");
        host.click("Finalizar compra");

        List<String> success = texts(dialog());
        Map<String, Object> order = lastOrder();
        assertTrue(success.toString(), success.contains(order.get("OrderId")));
        assertTrue(success.toString(), success.contains("Em até 1 dia útil"));
        assertEquals("novo@cliente.example", order.get("Email"));
        assertEquals(201, ((Number) order.get("PaymentSystemId")).intValue());
        // The store keeps the value as comma-decimal text, matching the total shown.
        assertEquals("107,40", order.get("Value"));
        // A placed order clears both the saved cart id and the holder, so the next visit starts a
        // new cart.
        assertNull(prefs().getString("CartId", null));
        assertNull(prefs().getString("CartHolder", null));
        // The purchase reaches the analytics as a success.
        String purchase = AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1);
        assertTrue(purchase, purchase.startsWith("af_purchase {") && purchase.contains("af_success=YES"));
    }

    @Test
    public void aClientLoggedInAtCheckoutPaysWithTheSavedCardInInstallmentsAndTheCartIsCleared() throws Exception {
        host = new Host();
        host.launchPastTutorial();
        // A store without smart checkout asks for the login instead.
        MibevelConfig.getInstance().setSmartCheckout(false);
        host.click("Hortifruti");
        host.click("Banana prata orgânica");
        host.click("Adicionar ao carrinho");
        host.waitFor(CartActivity.class);
        host.click("+");
        host.click("+");
        host.click("Finalizar compra");
        host.waitFor(CheckoutActivity.class);

        type(R.id.username, "ana@organomix.example");
        type(R.id.password, "senha123");
        host.click(host.top().findViewById(R.id.user_pass_login));
        assertEquals("ana@organomix.example", text(R.id.selected_email));
        assertTrue(text(R.id.change_shipping_address).contains("Avenida Paulista, 1000"));
        // Logging in brings in the client's saved address and its default delivery.
        assertEquals("Normal: em até 5 dias úteis", text(R.id.delivery_type_selected));

        host.click(host.top().findViewById(R.id.delivery_type_selected));
        tapInDialog("Expressa - R$ 24,90: em até 2 dias úteis");
        assertEquals("R$ 24,90", text(R.id.shipping_value));
        // Three bananas give 3 × 8,90 = 26,70, and adding 24,90 for express delivery makes 51,60.
        assertEquals("R$ 51,60", text(R.id.sum_total));

        choosePayment("Cartão de crédito");
        // The saved-card entry shows the brand and the masked number on two lines.
        tapInDialog("Visa\n************1111");
        assertTrue(Host.texts(host.top()).contains("Cartão final 1111"));
        type(R.id.cvv_code, "123");
        host.click(host.top().findViewById(R.id.selected_installment));
        // Up to 3x without interest, then 1,99% a month, as long as each is at least R$ 10.
        assertEquals("[Parcelas, 1x R$ 51,60, 2x R$ 25,80, 3x R$ 17,20, 4x R$ 13,55, 5x R$ 10,94]", texts(dialog()).toString());
        tapInDialog("3x R$ 17,20");
        host.click("Finalizar compra");

        List<String> success = texts(dialog());
        Map<String, Object> order = lastOrder();
        assertTrue(success.toString(), success.contains(order.get("OrderId")));
        assertTrue(success.toString(), success.contains("Em até 2 dias úteis"));
        assertEquals("ana@organomix.example", order.get("Email"));
        // The chosen 3 installments are carried into the stored order.
        assertEquals(3, ((Number) order.get("Installments")).intValue());
        assertNull(prefs().getString("CartId", null));

        host.click(dialog().findViewById(R.id.continue_button));
        host.waitFor(DashboardActivity.class);
        host.click("Abrir menu");
        // With the cart cleared, the drawer counter is hidden rather than showing 0.
        assertEquals(View.GONE, host.top().findViewById(R.id.item_counter).getVisibility());
    }

    @Test
    public void aScreenMadeAgainDuringSmartCheckoutLeavesOneFormThatFindsTheClient() throws Exception {
        host = new Host();
        checkoutWith("Maçã fuji orgânica", 1);
        // Recreated before the e-mail is typed, the point at which a second form could be left
        // behind.
        host.recreate();

        type(R.id.email, "ana@organomix.example");
        host.click("Continuar");
        host.click("Usar esta conta");
        assertEquals("ana@organomix.example", text(R.id.selected_email));
        // "Continuar" being gone means no smart-checkout form remains once the client is chosen.
        assertFalse(Host.texts(host.top()).contains("Continuar"));
    }

    @Test
    public void aKnownEmailWithoutLoginConfirmsThePinBeforeTheScannedCardIsCharged() throws Exception {
        host = new Host();
        checkoutWith("Maçã fuji orgânica", 4);
        type(R.id.email, "ana@organomix.example");
        host.click("Continuar");
        host.click("Usar esta conta");
        addAddress("04538132", "3477");
        // Four apples account for 4 × 12,50 = 50,00 of the 62,90; the rest is delivery to this
        // address.
        assertEquals("R$ 62,90", text(R.id.sum_total));

        // The card comes from card.io: with no camera here its own entry screen takes the card, and the result
        // fills the card dialog.
        choosePayment("Cartão de crédito");
        host.click(dialog().findViewById(R.id.card_io));
        host.waitFor(DataEntryActivity.class);
        List<View> views = new ArrayList<>();
        collect(host.top().getWindow().getDecorView(), views);
        List<EditText> fields = new ArrayList<>();
        for (View view : views) {
            if (view instanceof EditText) {
                fields.add((EditText) view);
            }
        }
        // The entry screen's fields are taken in layout order: number, expiry as MM/YY, then the
        // security code.
        fields.get(0).setText("4012001037141112");
        fields.get(1).setText("12/30");
        fields.get(2).setText("321");
        host.click("Concluir");
        host.waitFor(CheckoutActivity.class);
        Dialog card = dialog();
        // The number and code from the entry screen come back into the card dialog; the holder
        // name is still typed by hand.
        assertEquals("4012001037141112", ((TextView) card.findViewById(R.id.credit_card_number)).getText().toString());
        assertEquals("321", ((TextView) card.findViewById(R.id.cvc)).getText().toString());
        ((TextView) card.findViewById(R.id.credit_card_holder_name)).setText("ANA SOUZA");
        host.click(button(card, DialogInterface.BUTTON_POSITIVE));
        assertTrue(Host.texts(host.top()).contains("Cartão final 1112"));
        host.click(host.top().findViewById(R.id.selected_installment));
        tapInDialog("1x R$ 62,90");

        // The e-mail is a client's, given without logging in: the store asks for the PIN it sent.
        int orders = Host.store.orders().size();
        host.click("Finalizar compra");
        assertTrue(texts(dialog()).contains("Digite o código enviado para o seu e-mail."));
        ((TextView) dialog().findViewById(R.id.pin_code)).setText("0000");
        host.click(button(dialog(), DialogInterface.BUTTON_POSITIVE));
        // A wrong PIN shows a toast and keeps the dialog open for another try.
        assertEquals("Código inválido", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        ((TextView) dialog().findViewById(R.id.pin_code)).setText(Host.store.pin("ana@organomix.example"));
        host.click(button(dialog(), DialogInterface.BUTTON_POSITIVE));
        assertEquals("Conta desbloqueada", ShadowToast.getTextOfLatestToast());
        // Unlocking the account places no order; the payment has to be sent again.
        assertEquals(orders, Host.store.orders().size());

        // Paying again goes through; the Visa went out encrypted for Moip, which the store checks.
        host.click("Finalizar compra");
        Map<String, Object> order = lastOrder();
        // The second attempt adds exactly one order.
        assertEquals(orders + 1, Host.store.orders().size());
        assertEquals("ana@organomix.example", order.get("Email"));
        assertTrue(texts(dialog()).contains(order.get("OrderId")));
    }

    @Test
    public void anUnknownCouponAndADeclinedCardShowTheStoresMessageAndNoOrderIsPlaced() throws Exception {
        host = new Host();
        checkoutWith("Banana prata orgânica", 2);
        identifyAsNewClient();
        addAddress("01310100", "200");
        // Two bananas account for 2 × 8,90 = 17,80 of the 30,70.
        assertEquals("R$ 30,70", text(R.id.sum_total));

        addCoupon("NAOEXISTE");
        // The store's messages arrive numbered; after confirming, the total stays at 30,70 because
        // the coupon was not applied.
        assertTrue(texts(dialog()).toString(), texts(dialog()).toString().contains("1. Cupom NAOEXISTE inválido"));
        host.click(button(dialog(), DialogInterface.BUTTON_POSITIVE));
        assertEquals("R$ 30,70", text(R.id.sum_total));

        // The card dialog stays open until the card is complete; the installments must be chosen.
        int orders = Host.store.orders().size();
        choosePayment("Cartão de crédito");
        Dialog card = dialog();
        typeCard(card, "4000000000000002", "");
        // An empty holder name is rejected with a toast, and the dialog stays open.
        assertEquals("Verifique o nome do titular do cartão", ShadowToast.getTextOfLatestToast());
        assertTrue(card.isShowing());
        typeCard(card, "4000000000000002", "NINA COSTA");
        assertFalse(card.isShowing());
        host.click("Finalizar compra");
        // Finishing without choosing installments is refused with a toast.
        assertEquals("Escolha o número de parcelas", ShadowToast.getTextOfLatestToast());
        host.click(host.top().findViewById(R.id.selected_installment));
        // 30,70 in two installments is 15,35 each.
        tapInDialog("2x R$ 15,35");
        host.click("Finalizar compra");

        assertTrue(texts(dialog()).toString(), texts(dialog()).toString().contains("1. Cartão recusado pela operadora"));
        // The refused payment adds no order, and the cart holder stays saved, so the cart is kept.
        assertEquals(orders, Host.store.orders().size());
        assertTrue(prefs().getString("CartHolder", null) != null);
    }

    @Test
    public void aStoreOutOfReachWhenCheckoutOpensShowsTheFailureAndLetsTheScreenGo() throws Exception {
        host = new Host();
        host.launchPastTutorial();
        host.click("Hortifruti");
        host.click("Banana prata orgânica");
        host.click("Adicionar ao carrinho");
        host.waitFor(CartActivity.class);
        // Stopped after the cart is built, so only the requests made when checkout opens fail.
        Host.store.stop();
        host.click("Finalizar compra");
        host.waitFor(CheckoutActivity.class);
        assertEquals("Falha na conexão com a internet", ShadowToast.getTextOfLatestToast());
        // The latest dialog, the one shown while loading, is closed again after the failure.
        assertFalse(dialog().isShowing());
    }

    @Test
    public void aLoginAtCheckoutThatCannotReachTheStoreClosesTheLoadingDialogAndSaysSo() throws Exception {
        host = new Host();
        host.launchPastTutorial();
        MibevelConfig.getInstance().setSmartCheckout(false);
        host.click("Hortifruti");
        host.click("Banana prata orgânica");
        host.click("Adicionar ao carrinho");
        host.waitFor(CartActivity.class);
        host.click("Finalizar compra");
        host.waitFor(CheckoutActivity.class);
        type(R.id.username, "ana@organomix.example");
        type(R.id.password, "senha123");
        // Stopped after the form is filled, so only the login request fails.
        Host.store.stop();
        host.click(host.top().findViewById(R.id.user_pass_login));
        assertFalse(dialog().isShowing());
        assertEquals("A loja está com problemas. Tente mais tarde.", text(R.id.status_message));
    }

    @Test
    public void theAppsOwnLogLinesAndTheEmailChosenAtCheckoutReachTheLogService() throws Exception {
        host = new Host();
        // Counted first, so only sessions created during this run are searched.
        int sessionsBefore = Host.log.sessions().size();
        checkoutWith("Banana prata orgânica", 1);
        identifyAsNewClient();

        // The library sends on its 10 s timer; this run's session is a new one.
        assertTrue(host.waitUntil(() -> {
            List<JsonObject> sessions = Host.log.sessions();
            for (JsonObject session : sessions.subList(sessionsBefore, sessions.size())) {
                // The session's app key and device id select the key-value set to check.
                String appKey = session.getAsJsonObject("app_version").getAsJsonObject("app").get("key").getAsString();
                String device = session.getAsJsonObject("device").get("udid").getAsString();
                boolean lineSent = false;
                for (JsonObject line : Host.log.logs(session.get("id").getAsInt())) {
                    // A line counts when its "tg" field is "Email selecionado" and its "t" field
                    // is the e-mail chosen at checkout.
                    lineSent |= line.get("tg").getAsString().equals("Email selecionado")
                            && line.get("t").getAsString().equals("novo@cliente.example");
                }
                // Both must hold for the same session: the log line and the key-value saved under
                // the same label.
                if (lineSent && "novo@cliente.example".equals(Host.log.keyValues(appKey, device).get("Email selecionado"))) {
                    return true;
                }
            }
            return false;
        }, 30_000));
    }
}
