/*
 * Shows one ticket whose data arrives as Intent extras, and lets the user open the ticket's pkpass
 * file. onCreate binds the layout, then init finds and sizes the views and copies every extra into
 * fields, then populateTicket fills the views from those fields, so init must run first.
 * openTicketInWalletApp either opens a pkpass file already in the public Downloads folder or
 * downloads it with the stored access token. In the download case it registers a receiver that
 * opens the file once that download finishes.
 */
package com.garrilin.streannott.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.garrilin.streannott.R;
import com.garrilin.streannott.fragment.BackHandledFragment;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.io.File;

public class MyTicketDetailsActivity extends BaseActivity implements BackHandledFragment.BackHandlerInterface {

    private TextView item_my_tickets_event_location, item_my_tickets_event_name, item_my_tickets_event_time,
            item_my_tickets_seat;
    private ImageView item_my_tickets_image, item_my_tickets_logo, item_my_tickets_code;
    private Target actionBarIconTarget;
    /**
     * Read from the extra named "reservation" and used only as the source URL of the download
     * request.
     */
    private String downloadTicketPkPassURL;

    private String ticketLogo;
    private String ticketBackground;
    private String ticketBarcodeUrl;
    private String eventName;
    private String eventLocation;
    /**
     * Epoch value handed to DateTimeParser; it is 0 when the extra is absent.
     */
    private long eventStart;
    private String seatNumber;
    /**
     * Colour string for Color.parseColor, such as "#FF0000"; when it is null the text keeps the
     * layout's colour.
     */
    private String labelColor;
    private String reservationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ticket_details);
        // Order matters: populateTicket reads the view references and fields that init assigns.
        init();
        populateTicket();
    }

    private void init() {
        item_my_tickets_event_location = (TextView) findViewById(R.id.item_my_tickets_event_location);
        item_my_tickets_event_name = (TextView) findViewById(R.id.item_my_tickets_event_name);
        item_my_tickets_event_time = (TextView) findViewById(R.id.item_my_tickets_event_time);
        item_my_tickets_seat = (TextView) findViewById(R.id.item_my_tickets_seat);
        item_my_tickets_image = (ImageView) findViewById(R.id.item_my_tickets_image);
        item_my_tickets_logo = (ImageView) findViewById(R.id.item_my_tickets_logo);
        item_my_tickets_code = (ImageView) findViewById(R.id.item_my_tickets_code);

        // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX to avoid
        // scaling it a second time.
        item_my_tickets_event_name.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_default_heading_1));
        item_my_tickets_event_location.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_default_heading_1));
        item_my_tickets_event_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_default_heading_1));
        item_my_tickets_seat.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.text_default_heading_1));

        // Forces the barcode image into a square whose side comes from my_ticket_code_dimens.
        ViewGroup.LayoutParams params = item_my_tickets_code.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(R.dimen.my_ticket_code_dimens);
        params.height = getResources().getDimensionPixelSize(R.dimen.my_ticket_code_dimens);
        item_my_tickets_code.setLayoutParams(params);

        Intent intent = getIntent();
        ticketLogo = intent.getStringExtra("ticketLogo");
        ticketBackground = intent.getStringExtra("ticketBackground");
        ticketBarcodeUrl = intent.getStringExtra("ticketBarcodeUrl");
        eventName = intent.getStringExtra("eventName");
        eventLocation = intent.getStringExtra("eventLocation");
        // A missing eventStart extra falls back to 0L rather than failing.
        eventStart = intent.getLongExtra("eventStart", 0L);
        seatNumber = intent.getStringExtra("seatNumber");
        labelColor = intent.getStringExtra("labelColor");
        reservationId = intent.getStringExtra("reservationId");
        downloadTicketPkPassURL = intent.getStringExtra("reservation");
    }

    private void populateTicket() {
        Logger.log("item.getLogo " + ticketLogo);
        Logger.log("item.getBackground " + ticketBackground);
        Logger.log("item.getBackground " + ticketBarcodeUrl);

        // An image is loaded only when its string contains "http" anywhere. A null or other value
        // leaves whatever image the layout defines.
        if (ticketBackground != null && ticketBackground.contains("http")) {
            Picasso.get().load(ticketBackground).into(item_my_tickets_image);
        }
        if (ticketLogo != null && ticketLogo.contains("http")) {
            Picasso.get().load(ticketLogo).into(item_my_tickets_logo);
        }
        if (ticketBarcodeUrl != null && ticketBarcodeUrl.contains("http")) {
            Picasso.get().load(ticketBarcodeUrl).into(item_my_tickets_code);
        }

        // "\r\n" puts the label and the value on separate lines. A missing extra appears as the
        // text "null" after the label.
        item_my_tickets_event_name.setText(getString(R.string.event) + "\r\n" + eventName);
        item_my_tickets_event_location.setText(getString(R.string.location) + "\r\n" + eventLocation);
        item_my_tickets_event_time.setText(getString(R.string.date) + "\r\n" + DateTimeParser.parseStartTimeyyyyMMddHHmmAMPM(eventStart));

        // A null or blank seat leaves the seat view with its layout text. A filled seat is
        // separated from its label by a blank line, unlike the other fields.
        if (seatNumber != null && !seatNumber.trim().equals("")) {
            item_my_tickets_seat.setText(getString(R.string.seat_number) + "\n\n" + seatNumber);
        }

        // Color.parseColor throws on an unrecognised string. The catch logs it and leaves all four
        // texts in their default colour, or partly recoloured if it failed midway.
        if (labelColor != null) {
            try {
                int color = Color.parseColor(labelColor);
                item_my_tickets_event_name.setTextColor(color);
                item_my_tickets_event_location.setTextColor(color);
                item_my_tickets_event_time.setTextColor(color);
                item_my_tickets_seat.setTextColor(color);
            } catch (Exception e) {
                Logger.logError(labelColor + " is not color", e);
            }
        }
    }

    public void openTicketInWalletApp(View v) {
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // The same name serves as the existence check and as the download destination, so a later
        // tap opens the saved copy instead of downloading again. For example, eventName "Concert"
        // and reservationId "42" give "Concert_42_.pkpass".
        String fileName = eventName + "_" + reservationId + "_.pkpass";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);

        if (file.exists()) {
            // The authority is the package name plus ".fileprovider". The read-grant flag lets the
            // viewing app open the content URI.
            Intent intent = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } else {

            // The request writes to the same public Downloads file checked above and sends the
            // stored access token as the Authorization header.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadTicketPkPassURL))
                    .setTitle(fileName)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                    .setDescription(getString(R.string.please_wait))
                    .setMimeType("pkpass")
                    .addRequestHeader("Authorization", SharedPreferencesHelper.getFullAccessToken());

            // enqueue returns the download's id. The receiver captures it to tell this download's
            // completion apart from others.
            final long enqueue = downloadManager.enqueue(request);

            Toast.makeText(this, getString(R.string.your_ticket_will_be_downloaded), Toast.LENGTH_SHORT).show();

            // A new receiver is created and registered on each call that starts a download.
            BroadcastReceiver receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    {
                        final String action = intent.getAction();
                        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                            final Bundle extras = intent.getExtras();
                            final DownloadManager.Query q = new DownloadManager.Query();
                            // Every completed download on the device triggers this broadcast.
                            // Comparing ids makes the receiver act only on the request it was
                            // created for.
                            Long downloadId = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                            if (enqueue == downloadId) {
                                q.setFilterById(downloadId);
                                Cursor c = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(q);
                                // The query filtered by id yields at most this download's row.
                                // When no row comes back, nothing is shown.
                                if (c.moveToFirst()) {

                                    int status = (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                                    // A successful download is opened through the DownloadManager
                                    // URI for that id. Any other status at completion, for example
                                    // a failed one, shows an alert.
                                    if (status == DownloadManager.STATUS_SUCCESSFUL) {

                                        String uriString1 = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                        // A null local URI skips both the toast and the viewer.
                                        if (uriString1 != null) {
                                            Logger.log("onReceive status = uriString1 " + uriString1);
                                            Logger.log("onReceive status = uriString2 " + Uri.parse(uriString1));
                                            Toast.makeText(MyTicketDetailsActivity.this, getString(R.string.ticket_downloaded_in) + " " + uriString1, Toast.LENGTH_LONG).show();

                                            Intent intent1 = new Intent(Intent.ACTION_VIEW,
                                                    ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getUriForDownloadedFile(downloadId));
                                            intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            startActivity(intent1);
                                        }
                                    } else {

                                        // The title, message and button text are resolved in the
                                        // language the user selected, not the device locale.
                                        Helper.showAlert(MyTicketDetailsActivity.this, LocaleHelper.getStringWithLocaleById(R.string.server_error,
                                                SharedPreferencesHelper.getSelectedLanguage(), MyTicketDetailsActivity.this),
                                                LocaleHelper.getStringWithLocaleById(R.string.cannot_download_ticket, SharedPreferencesHelper.getSelectedLanguage(), MyTicketDetailsActivity.this),
                                                LocaleHelper.getStringWithLocaleById(R.string.ok, SharedPreferencesHelper.getSelectedLanguage(), MyTicketDetailsActivity.this));

                                    }
                                }
                                // The cursor is closed whether or not a row was found.
                                c.close();
                            }
                        }
                    }
                }
            };

            // The filter restricts the receiver to download-completion broadcasts. The id check
            // inside narrows it further.
            registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

}
