/*
 * Shows one event's title, time and description. openEventsDetail packs the three strings into
 * intent extras and starts the activity from the application context. initView reads them back
 * under the same keys. Title and time go into text views, while the description is linkified and
 * rendered as HTML in a WebView.
 */
package com.ls.skiresort.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ls.skiresort.App;
import com.ls.skiresort.R;

public class EventDetailActivity extends ParentActivity
{
    /**
     * Extra keys shared by openEventsDetail and initView; both sides must use these constants for
     * the values to arrive.
     */
    public static final String EVENT_TITLE = "event_title";
    public static final String EVENT_TIME = "event_time";
    public static final String EVENT_DESCRIPTION = "event_description";


    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_event_detail);
        initView();
    }

    @Override
    public void initActionBar()
    {
        super.initActionBar();
        getSupportActionBar().setTitle(getString(R.string.Events));
    }

    private void initView()
    {
        Intent intent = getIntent();
        String titleValue = intent.getStringExtra(EVENT_TITLE);
        String timeValue = intent.getStringExtra(EVENT_TIME);
        String descriptionValue = intent.getStringExtra(EVENT_DESCRIPTION);

        TextView titleView = (TextView)findViewById(R.id.txt_title);
        TextView timeView = (TextView)findViewById(R.id.txt_time);
        titleView.setText(titleValue);
        timeView.setText(timeValue);

        WebView webView = (WebView) findViewById(R.id.webEventDesk);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);

        // Linkify marks web, email, phone and map addresses in the plain description as link
        // spans, and Html.toHtml turns those spans into anchor tags, so the WebView shows them as
        // clickable links.
        Spannable sp = new SpannableString(descriptionValue);
        Linkify.addLinks(sp, Linkify.ALL);
        String html = "<html><body>" + Html.toHtml(sp) + "</body></html>";
        // The page is loaded with no base URL and no history URL, as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public static void openEventsDetail(String eventTitle, String eventTime, String eventDescription){
        Intent intent = new Intent(App.getContext(), EventDetailActivity.class);
        intent.putExtra(EVENT_TITLE, eventTitle);
        intent.putExtra(EVENT_TIME, eventTime);
        intent.putExtra(EVENT_DESCRIPTION, eventDescription);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }

}
