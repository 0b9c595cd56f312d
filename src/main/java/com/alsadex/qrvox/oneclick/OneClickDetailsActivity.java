/*
 * Shows the first record's text and date above a list of all records, and opens the audio player
 * for them. The records arrive in one intent extra that both the presenter and onCreate read, and
 * the presenter pushes them into the adapter. On first creation, and on every row tap, the screen
 * starts OneClickActivity with each record turned into a player message plus a start index. When
 * the player returns RESULT_OK, the first record's call to action, if it has one, opens
 * CtaActivity.
 */
package com.alsadex.qrvox.oneclick;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsadex.qrvox.BaseMvpActivity;
import com.alsadex.qrvox.CtaActivity;
import com.alsadex.qrvox.R;
import com.alsadex.qrvox.core.QrRecord;
import com.alsadex.qrvox.core.QrVoxMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OneClickDetailsActivity
        extends BaseMvpActivity<OneClickDetailsView, OneClickDetailsPresenter>
        implements OneClickDetailsView {

    public static final int ONECLICK_MESSAGE = 2323;
    public static final String ONE_CLICK_DETAILS_RECORDS = "one_click_details_records";
    /**
     * Request code that onActivityResult matches to recognise the player's result.
     */
    public static final int ONE_CLICK_PLAYER_REQUEST = 1212;

    private List<QrRecord> records;
    private QrRecord currentRecord;

    @BindView(R.id.tv_headline_message)
    protected TextView headlineMessageTv;

    @BindView(R.id.tv_date)
    protected TextView dateTv;

    @BindView(R.id.oneClickDetailsRv)
    protected RecyclerView oneClickDetailsRv;

    private OneClickDetailsRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_click_details);
        ButterKnife.bind(this);

        // adapter is assigned only in createPresenter, which must have run by this point.
        oneClickDetailsRv.setAdapter(adapter);

        // This is the same extra the presenter receives, so adapter positions match indexes in
        // this list.
        records = (List<QrRecord>) getIntent().getSerializableExtra(ONE_CLICK_DETAILS_RECORDS);

        // The header and call to action always use the first record, and an empty list would throw
        // here.
        currentRecord = records.get(0);

        setUpViews();
        // Opens the player at once, starting from the first record, but not again when the
        // screen is recreated.
        if (savedInstanceState == null)
            showOneClickPlayer(0);

        // Each tapped position opens the player at that record.
        adapter.getOnClickPublishSubject().subscribe(index -> {
            showPlayerFromItem(index);
        });
    }

    private void showPlayerFromItem(Integer index) {
        showOneClickPlayer(index);
    }

    /**
     * Creating the adapter here means setData, which the presenter calls on attach, has a place to
     * put the records.
     */
    @Override
    public OneClickDetailsPresenter createPresenter() {
        adapter = new OneClickDetailsRecyclerAdapter();
        return new OneClickDetailsPresenter(
                (List<QrRecord>) getIntent().getSerializableExtra(ONE_CLICK_DETAILS_RECORDS));
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        getSupportActionBar().setTitle(R.string.scanned_text);
    }

    @Override
    public void setData(List<QrRecord> data) {
        adapter.setItems(data);
    }

    private void checkForCta() {

        // A type and a URL are both needed; if either is missing, nothing opens.
        if(currentRecord.getCtaType() == null || currentRecord.getCtaUrl() == null)
            return;

        ArrayList<QrRecord> ctaRecords = new ArrayList<>();
        ctaRecords.add(currentRecord);
        Intent intent = new Intent(getApplicationContext(), CtaActivity.class);
        intent.putExtra("cta_list", ctaRecords);
        startActivity(intent);

    }

    /**
     * Builds one message per record in list order, so index selects the same record in the player.
     */
    private void showOneClickPlayer(int index) {

        ArrayList<QrVoxMessage> playerMessages = new ArrayList<>();
        for(QrRecord record : records) {
            QrVoxMessage message = new QrVoxMessage();
            // The cached URL is the audio the player loads.
            message.setContentLocation(record.getCachedUrl());
            if(record.getImage() != null)
                message.setImage(record.getImage());

            // Discount, description and website are copied only when a non-empty coupon code is
            // present.
            if(record.getCouponCode() != null && !record.getCouponCode().isEmpty()) {
                message.setCouponCode(record.getCouponCode());
                if(record.getDiscountValue() != null) {
                    message.setDiscountValue(record.getDiscountValue());
                }
                if(record.getDscription() != null) {
                    message.setDescription(record.getDscription());
                }
                if(record.getWebsiteUrl() != null) {
                    message.setWebsiteUrl(record.getWebsiteUrl());
                }
            }

            playerMessages.add(message);
        }
        Intent intent = new Intent(getApplicationContext(), OneClickActivity.class);
        intent.putExtra("campaign_messages", playerMessages);
        intent.putExtra("start_index", index);
        // The result comes back to onActivityResult under ONE_CLICK_PLAYER_REQUEST.
        startActivityForResult(intent, ONE_CLICK_PLAYER_REQUEST);
    }
    private void setUpViews() {
        headlineMessageTv.setText(currentRecord.getContent());

        String dateTimeStr = currentRecord.getRecordDate();
        try {
            SimpleDateFormat parsedFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            SimpleDateFormat formattedFormat = new SimpleDateFormat("MMM dd - h:mm a");
            // Reformats the stored value into a month abbreviation, day and 12-hour time. If
            // parsing fails, the stored string is shown unchanged.
            dateTimeStr = formattedFormat.format(parsedFormat.parse(currentRecord.getRecordDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        dateTv.setText(dateTimeStr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // OneClickActivity sets RESULT_OK only from its Continue button, so closing or going back
        // skips the call to action.
        if(resultCode == RESULT_OK && requestCode == ONE_CLICK_PLAYER_REQUEST) {
            checkForCta();
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }
}
