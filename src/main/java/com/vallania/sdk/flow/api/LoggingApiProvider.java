package com.vallania.sdk.flow.api;

import android.os.HandlerThread;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ApiCallOptions;
import com.vallania.sdk.track.EventMessage;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackEventEntity;
import com.vallania.sdk.track.TrackEventType;
import com.vallania.sdk.track.TrackHandler;
import com.vallania.sdk.track.api.EventInsertTask;
import com.vallania.sdk.track.api.TrackSenderHolder;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/** The tracking API: "collect" hands a TrackEvent to the sender (through TrackHandler when async), which sends it with the stored ones. */
public final class LoggingApiProvider implements ApiProvider {
    private static final TrackSenderHolder senderHolder = new TrackSenderHolder();
    private static TrackHandler trackHandler;

    @Override
    public void execute(String method, Object argument, ApiCallOptions options, ComponentContext context, boolean async,
                        ApiResultCallback callback) {
        if (!"collect".equals(method) || !(argument instanceof TrackEvent)) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "LoggingApiProvider: no method ", method);
            return;
        }
        TrackEventEntity entity = toEntity((TrackEvent) argument);
        if (async) {
            trackHandler().obtainMessage(0, new EventMessage(senderHolder, entity)).sendToTarget();
        } else {
            new EventInsertTask(TrackSenderHolder.sender, entity).run();
        }
    }

    /** The handler that sends the events (message 0) and reports them once sent (message 1), on a thread of its own. */
    private static synchronized TrackHandler trackHandler() {
        if (trackHandler == null) {
            HandlerThread thread = new HandlerThread("TrackHandler");
            thread.start();
            trackHandler = new TrackHandler(thread.getLooper());
        }
        return trackHandler;
    }

    static TrackEventEntity toEntity(TrackEvent event) {
        TrackEventEntity entity = new TrackEventEntity();
        entity.eventName = event.eventName;
        entity.sessionId = event.sessionId;
        entity.eventId = UUID.randomUUID().toString();
        entity.createTime = System.currentTimeMillis();
        entity.eventType = TrackEventType.TRACK_EVENT_TYPE_NORMAL;
        JSONObject extras = new JSONObject();
        try {
            extras.put("request_id", event.requestId).put("placement", event.placement).put("ad_unit_id", event.adUnitId)
                    .put("ad_group_id", event.adGroupId).put("campaign_type", event.campaignType).put("ad_type", event.adTypeCode)
                    .put("dsp", event.dsp).put("crid", event.crid).put("auto_load", event.autoLoadFlag)
                    .put("header_bidding", event.headerBidding).put("mediation", event.mediation).put("render_size", event.renderSize)
                    .put("template_style_id", event.templateStyleId).put("ad_template_id", event.adTemplateId).put("mraid", event.mraid)
                    .put("endcard1_id", event.endCard1Id).put("endcard2_id", event.endCard2Id).put("test_ids", event.testIds)
                    .put("adtype_settings", event.adTypeSettings).put("recovery_scene", event.recoveryScene);
            for (Object entry : event.dataMap.entrySet()) {
                extras.put(String.valueOf(((Map.Entry<?, ?>) entry).getKey()), ((Map.Entry<?, ?>) entry).getValue());
            }
            if (!event.extraDataMap.isEmpty()) {
                extras.put("extra", new JSONObject(event.extraDataMap));
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "LoggingApiProvider: event data ", e);
        }
        entity.extras = extras;
        return entity;
    }
}
