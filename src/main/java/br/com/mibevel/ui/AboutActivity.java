/*
 * Shows a fixed about screen: a toolbar holding the store logo, a title and a WebView filled with
 * hard-coded HTML paragraphs. ExternalApis is initialized in onCreate and in onResume and closed
 * in onPause, so on first start initialize runs twice before any close. The toolbar colors from
 * MibevelConfig are applied again each time the window gains focus.
 */
package br.com.mibevel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.mibevel.ui.apis.ExternalApis;
import br.com.mibevel.ui.utils.Methods;
import br.com.mibevel.ui.utils.ToolbarColorizeHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AboutActivity extends AppCompatActivity {
    Toolbar toolbar;

    /**
     * onCreate reads this only once, so setTitleAbout changes the shown title only if it is called
     * before onCreate.
     */
    private String titleAbout = "Sobre a Loja Exemplo";
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExternalApis.getInstance().initialize(this);
        setContentView(R.layout.activity_about);

        // Clears the activity title so the toolbar shows the logo and the content_name text rather
        // than a default label.
        setTitle(null);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar layout must contain a toolbar_logo view, or the next line throws a
        // NullPointerException.
        ImageView storeLogo = (ImageView) toolbar.findViewById(R.id.toolbar_logo);
        storeLogo.setImageResource(MibevelConfig.getInstance().getStoreLogoId());

        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        WebView about = (WebView)findViewById(R.id.about_text);
        // The dialog is dismissed later in this same method, right after loadData is called.
        Methods.showLoadingDialog(this);
        ((TextView)findViewById(R.id.content_name)).setText(getTitleAbout());

        // The three appended paragraphs form one HTML string that is loaded in a single call.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("<p>\n" +
                "A Loja Exemplo é a maior rede de produtos de beleza do mundo, fundada na França por Fulano\n" +
                "de Tal em 1970 e adquirida em 1997 pela empresa Grupo Exemplo,\n" +
                "maior conglomerado de luxo do mundo. Ingressou no Brasil em julho de 2010, quando\n" +
                "o Grupo Exemplo, adquiriu a Loja Modelo, principal loja online de\n" +
                "produtos de beleza de prestígio no Brasil e na América Latina.\n" +
                "</p>");

        stringBuilder.append("<p>\n" +
                "A Loja Exemplo oferece uma infinita variedade de produtos de beleza das melhores e mais\n" +
                "desejadas marcas do mundo. Para todos os clientes, são oferecidos os melhores lançamentos,\n" +
                "coleções e produtos exclusivos, que só podem ser encontrados na Loja Exemplo. O sortimento\n" +
                "inclui maquiagem, tratamento, perfumaria, cuidados com os cabelos, acessórios, produtos\n" +
                "de corpo e banho e a sua marca própria, LINHA EXEMPLO. Cada categoria contém\n" +
                "desde as mais recentes inovações da indústria de cosméticos até os verdadeiros clássicos\n" +
                "da história da perfumaria e da indústria cosmética.\n" +
                "</p>");

        stringBuilder.append("<p>\n" +
                "loja.example – O site da Loja Exemplo Brasil é o principal e maior site de perfumes\n" +
                "e cosméticos da América Latina em termos de vendas e sortimento de marcas e produtos.\n" +
                "</p>");

        // The charset is given inside the MIME type so the accented Portuguese text is read as
        // UTF-8; the encoding argument is null.
        about.loadData(stringBuilder.toString(), "text/html; charset=UTF-8", null);

        Methods.dismissLoadingDialog();


    }

    @Override
    protected void onResume() {
        super.onResume();
        ExternalApis.getInstance().initialize(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the initialize call in onResume, so ExternalApis is released whenever the
        // screen leaves the foreground.
        ExternalApis.getInstance().close(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Colors are reapplied only when focus is gained, for example after a dialog closes or the
        // user comes back to this screen.
        if(hasFocus)
            ToolbarColorizeHelper.colorizeToolbar(toolbar, MibevelConfig.getInstance().getNavigationHeaderTextColor(), AboutActivity.this);
        super.onWindowFocusChanged(hasFocus);
    }

    public String getTitleAbout() {
        return titleAbout;
    }

    public void setTitleAbout(String titleAbout) {
        this.titleAbout = titleAbout;
    }
}
