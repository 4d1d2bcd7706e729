/*
 * Renders each of the user's services as a striped list row. A row shows the plan name, the
 * description, an approved or rejected icon, expiry or trial or cancellation text, and an optional
 * cancel button. getView binds each row through a ViewHolder cached in the view's tag. The cancel
 * button opens a confirmation dialog whose positive button calls cancelSubscription. That method
 * queues the cancel request and passes any returned list to the SubscriptionInterface. Later
 * blocks in getView overwrite the text, colour and icon set by earlier blocks on the same views,
 * so their order decides what the row finally shows.
 */
package com.garrilin.streannott.adapter.normal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.interfaces.SubscriptionInterface;
import com.garrilin.streannott.model.reseller.PackagePlan;
import com.garrilin.streannott.model.user.ServiceDTO;
import com.garrilin.streannott.util.DateTimeParser;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.LocaleHelper;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ServicesAdapter extends ArrayAdapter<ServiceDTO> {

    private final Context context;
    /**
     * Receives the refreshed service list after a successful cancellation, so the owning screen
     * can rebuild its data.
     */
    private final SubscriptionInterface subscriptionInterface;

    public ServicesAdapter(Context context, SubscriptionInterface subscriptionInterface) {
        // Layout id 0 is passed because getView always inflates item_services itself and never
        // relies on ArrayAdapter's default view creation.
        super(context, 0);
        this.context = context;
        this.subscriptionInterface = subscriptionInterface;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every position must hold a non-null item, because it is dereferenced immediately for
        // logging.
        final ServiceDTO item = getItem(position);
        Logger.log("item SERVICE " + item.toString());
        final ViewHolder view;
        // A null convertView means a new row: inflate it and store its holder in the tag.
        // Otherwise the recycled row's holder is reused, so every view touched below must be set
        // on each pass.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.item_services, parent, false);
            view = new ViewHolder(convertView);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }

        // Alternates the row background by position: row 0 is light, row 1 dark, row 2 light
        // again.
        if (position % 2 == 0) {
            view.item_services_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_light));
        } else {
            view.item_services_wrapper.setBackgroundColor(context.getResources().getColor(R.color.stripes_dark));
        }
        if (item.getPackagePlan() != null) {

            PackagePlan pp = item.getPackagePlan();
            if (pp.getPackagePlanInfo() != null) {

                if (view.item_services_title != null && pp.getPackagePlanInfo() != null) {
                    view.item_services_title.setText(pp.getPackagePlanInfo().getName());
                    // Greys the title once the expiry time has passed. An activeTo of 0 also
                    // counts as past, since 0 is below the current time, so rows without an expiry
                    // show grey text.
                    checkActiveTo(item.getActiveTo(), view.item_services_title);
                }
                if (view.item_services_status != null) {
                    // Sets the initial icon from the status flag alone; the expiry block below can
                    // replace it.
                    if (!item.isStatus()) {
                        Picasso.get().load(R.drawable.ic_rejected).into(view.item_services_status);
                    } else {
                        Picasso.get().load(R.drawable.ic_approved).into(view.item_services_status);
                    }
                }
                if (view.item_services_description != null) {
                    if (pp.getPackagePlanInfo().getDescription() != null) {
                        view.item_services_description.setVisibility(View.VISIBLE);
                        view.item_services_description.setText(pp.getPackagePlanInfo().getDescription());
                        checkActiveTo(item.getActiveTo(), view.item_services_description);
                    } else {
                        view.item_services_description.setVisibility(View.GONE);
                    }
                }
                if (view.item_services_active_to != null) {
                    Logger.log("item.getActiveTo()  " + item.getActiveTo());
                    // An activeTo of 0 is treated as "no expiry", and the expiry line is hidden.
                    if (item.getActiveTo() != 0) {
                        view.item_services_active_to.setText(getContext().getString(R.string.expire)+ ": " + DateTimeParser.parseStartTimeyyyyMMddHHmmAMPM(item.getActiveTo()));
                        // The approved icon and white text need both a future expiry and a true
                        // status. For example, status true with an expiry of yesterday still ends
                        // up red with the rejected icon.
                        if (item.getActiveTo() >= System.currentTimeMillis() && item.isStatus()) {
                            Picasso.get().load(R.drawable.ic_approved).into(view.item_services_status);
                            view.item_services_active_to.setTextColor(Color.WHITE);
                        } else {
                            view.item_services_active_to.setTextColor(Color.RED);
                            Picasso.get().load(R.drawable.ic_rejected).into(view.item_services_status);
                        }
                        view.item_services_active_to.setVisibility(View.VISIBLE);
                    } else {
                        view.item_services_active_to.setVisibility(View.GONE);
                    }
                }

                // This block changes the text of item_services_active_to even though it is guarded
                // only on the cancel-reason view. An open trial (start before now, end after now)
                // replaces the expiry text with the trial end date.
                if (view.item_services_cancel_reason != null) {

                    if (item.getTrialStart() != 0 && item.getTrialEnd() != 0 && item.getTrialStart() < new Date().getTime() && item.getTrialEnd() > new Date().getTime()) {
                        // Only the text changes here, not the visibility, so the trial line
                        // appears only where the expiry block left the view visible.
                        view.item_services_active_to.setText(context.getString(R.string.the_trial_will_end) + " " + DateTimeParser.parseStartTimeyyyyMMddHHmmAMPM(item.getTrialEnd()));
                    } else if (item.getCancelingAtPeriodEnd()) {

                        // Rows that cancel at period end turn the expiry line red; the text is
                        // replaced only while the canceling date is still in the future.
                        view.item_services_active_to.setTextColor(Color.RED);
                        if (item.getCancelingDate() > new Date().getTime()) {
                            view.item_services_active_to.setVisibility(View.VISIBLE);
                            view.item_services_active_to.setText(context.getString(R.string.service_will_be_canceled) + " " + DateTimeParser.parseStartTimeyyyyMMddHHmmAMPM(item.getCancelingDate()));
                        }
                        // The reason text comes from Helper.getCancelingReasonMessage, which maps
                        // the stored reason to a message for this context.
                        if (item.getCancelingReason() != null) {
                            view.item_services_cancel_reason.setVisibility(View.VISIBLE);
                            view.item_services_cancel_reason.setTextColor(Color.RED);
                            view.item_services_cancel_reason.setText(Helper.getCancelingReasonMessage(context, item.getCancelingReason()));
                        } else {
                            view.item_services_cancel_reason.setVisibility(View.GONE);
                        }
                    } else {
                        view.item_services_cancel_reason.setVisibility(View.GONE);
                    }
                }

                if (view.item_shop_button != null) {
                    Logger.log("item.getPackagePlan().getPaymentType() " + item.getPackagePlan().getPaymentType());
                    Logger.log("item.getPackagePlan().getPrice() " + item.getPackagePlan().getPrice());
                    // Shows the cancel button only when all of these hold: the plan is paid (price
                    // above 0), the payment type is not exactly "subscription", the service is
                    // still active, it isn't already canceling at period end, and a payment result
                    // id exists. Any failing condition hides the button, which also clears it on
                    // recycled rows.
                    if (item.getPackagePlan() != null && item.getPackagePlan().getPaymentType() != null && !item.getPackagePlan().getPaymentType().equals("subscription") && item.getPackagePlan().getPrice() > 0
                            && item.getActiveTo() > new Date().getTime() && !item.getCancelingAtPeriodEnd() && item.getPaymentResultId() != null) {
                        view.item_shop_button.setVisibility(View.VISIBLE);
                        view.item_shop_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both dialog strings are resolved in the language stored in
                                // preferences rather than the context's default locale.
                                AlertDialog dialog = Helper.showAreYouSureDialog(context,
                                        LocaleHelper.getStringWithLocaleById(R.string.cancel_subcscription, SharedPreferencesHelper.getSelectedLanguage(), context),
                                        LocaleHelper.getStringWithLocaleById(R.string.cancel_subcscription_text, SharedPreferencesHelper.getSelectedLanguage(), context));
                                // The positive button gets this listener in place of the dialog's
                                // own handler, so the dialog is dismissed here right after the
                                // cancel request is queued.
                                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Uses the item captured when this row was bound, so the
                                        // id matches the row the user tapped.
                                        cancelSubscription(item.getId());
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                    } else {
                        view.item_shop_button.setVisibility(View.GONE);
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Sends the cancel request with the full access token and the X-Auth token from preferences.
     */
    private void cancelSubscription(String subscriptionId) {
        Logger.log("cancelSubscription ");
        String fullToken = SharedPreferencesHelper.getFullAccessToken();
        String registerToken = SharedPreferencesHelper.getXAuthToken();
        Call<List<ServiceDTO>> callPackages = AppController.getInstance().getApiInterface().cancelSubscription(fullToken, registerToken, subscriptionId);

        // The request runs asynchronously via enqueue. Only a successful response with a non-null
        // body reaches reloadServices. Error responses and network failures leave the displayed
        // list as it was.
        callPackages.enqueue(new Callback<List<ServiceDTO>>() {
            @Override
            public void onResponse(Call<List<ServiceDTO>> call, Response<List<ServiceDTO>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    Logger.log("cancelSubscription  response " + response.body());
                    subscriptionInterface.reloadServices(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<ServiceDTO>> call, Throwable t) {

            }
        });
    }

    /**
     * Colours text grey when activeTo is earlier than now and white otherwise. Callers pass raw
     * millisecond timestamps, so 0 always yields grey.
     */
    private void checkActiveTo(long activeTo, TextView textView) {
        if (activeTo < new Date().getTime()) {
            textView.setTextColor(Color.GRAY);
        } else {
            textView.setTextColor(Color.WHITE);
        }
    }


    /**
     * Looks each child up once per inflated row. Apart from the wrapper, every field may be null
     * if the layout lacks that id, which is why getView checks them before use.
     */
    public static class ViewHolder {
        private final RelativeLayout item_services_wrapper;
        private final Button item_shop_button;

        public final TextView item_services_title, item_services_description, item_services_active_to, item_services_cancel_reason;
        private final ImageView item_services_status;

        public ViewHolder(View view) {
            item_services_wrapper = view.findViewById(R.id.item_services_wrapper);
            item_services_title = view.findViewById(R.id.item_services_title);
            item_services_description = view.findViewById(R.id.item_services_description);
            item_shop_button = view.findViewById(R.id.item_services_button);
            item_services_active_to = view.findViewById(R.id.item_services_active_to);
            item_services_cancel_reason = view.findViewById(R.id.item_services_cancel_reason);
            item_services_status = view.findViewById(R.id.item_services_status);
        }
    }
}
