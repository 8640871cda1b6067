/*
 * Turns quotation socket packets into typed quote objects and routes each to an overridable hook.
 * onQuotation splits a packet into lines, TopicType.of classifies each topic, filter decides
 * whether to keep it, and dispatch parses the value and calls the matching on... method.
 * Subclasses override filter and the hooks they need; every hook does nothing by default.
 */
package com.nortevio.ngt.quotation.socket;

import com.nortevio.ngt.quotation.data.HKIndex;
import com.nortevio.ngt.quotation.data.IndexQuote;
import com.nortevio.ngt.quotation.data.LongQuotation;
import com.nortevio.ngt.quotation.data.MinLine;
import com.nortevio.ngt.quotation.data.Quotation;
import com.nortevio.ngt.quotation.data.QuotationInfo;
import com.nortevio.ngt.quotation.data.USIndex;

/**
 * Hears the quotation socket: each pushed line "topic=value" that {@link #filter} lets through is
 * parsed by its topic's type and handed to the matching callback.
 */
public abstract class QuotationListener {

    public void onQuotation(QuotationPacket packet) {
        if (packet == null || packet.content == null) {
            return;
        }
        for (String line : packet.content.split("\n")) {
            int eq = line.indexOf('=');
            // A line with no '=', or with '=' first, has no topic and is skipped; the subscription
            // form "=topic1,topic2" is one such line.
            if (eq <= 0) {
                continue;
            }
            String topic = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            TopicType type = TopicType.of(topic);
            if (value.isEmpty() || !filter(type, topic)) {
                continue;
            }
            // A parse error, such as a bad number or too few fields, is printed and drops only
            // that line; later lines in the packet are still dispatched.
            try {
                dispatch(type, topic, value);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void dispatch(TopicType type, String topic, String value) {
        // A limit of -1 keeps trailing empty fields, so "a,1,," yields four values and field
        // positions stay fixed.
        String[] values = value.split(",", -1);
        switch (type) {
            case SIMPLE:
                onSimpleQuotation(LongQuotation.parseSimple(topic.substring(QuoteKeys.SIMPLE_PREFIX.length()), values));
                break;
            case LONG:
                // A LONG topic is already a bare market code such as sh600000, so the whole topic
                // is passed.
                onLongQuotation(LongQuotation.parse(topic, values));
                break;
            case INFO:
                // Removes QuoteKeys.INDEX_SUFFIX from the end to recover the market code that
                // QuotationInfo.parse splits.
                onQuotationInfo(QuotationInfo.parse(topic.substring(0, topic.length() - QuoteKeys.INDEX_SUFFIX.length()), values));
                break;
            case MIN_LINE:
                // The minute line gets the raw value, not the comma split, because its points are
                // separated by ';' and '|'.
                onMinLine(MinLine.parse(topic.substring(QuoteKeys.ML_PREFIX.length()), value));
                break;
            case HK_INDEX:
                onHkIndex(IndexQuote.parse(new HKIndex(), topic.substring(QuoteKeys.RT_HK.length()), values));
                break;
            case US_INDEX:
                onUsIndex(IndexQuote.parse(new USIndex(), topic.substring("gb_".length()), values));
                break;
            default:
                onTopic(topic, value);
        }
    }

    /** Whether a topic is for this listener; all are by default. */
    protected boolean filter(TopicType topicType, String topic) {
        return true;
    }

    protected void onSimpleQuotation(Quotation quotation) {
    }

    protected void onLongQuotation(LongQuotation longQuotation) {
    }

    protected void onQuotationInfo(QuotationInfo data) {
    }

    protected void onMinLine(MinLine minLine) {
    }

    protected void onHkIndex(HKIndex hkIndex) {
    }

    protected void onUsIndex(USIndex usIndex) {
    }

    protected void onTopic(String topic, String value) {
    }
}
