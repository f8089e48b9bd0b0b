/*
 * add and addDelayed frame the record on the caller's thread and return at once; the
 * QueueDispatcher thread then calls accept to store it in the RecordUploader. Because the summary
 * is read from the page tracker during framing, it reflects the state at the moment of the event,
 * not of the store.
 */
package com.taobao.statistic.core;

import org.norrivia.ut.android.library.dispatch.Consumer;
import org.norrivia.ut.android.library.dispatch.QueueDispatcher;
import org.norrivia.ut.android.util.Base64Decoder;
import org.norrivia.ut.android.util.ByteUtil;

/**
 * Stores trace records off the caller's thread. Each record is the summary of the device and
 * user followed by the trace, framed as a 4-byte length and the UTF-8 bytes, and kept Base64 in
 * the record store until it is uploaded. A normal record then asks for an upload; a delayed one
 * waits for the next.
 */
public class RecordQueue implements Consumer<RecordQueue.Record> {
    /** Record type in the store (see RecordUploader): trimmed first when the store grows. */
    static final int RECORD_TYPE = 5;

    static class Record {
        byte[] data;
        boolean delayed;

        Record(byte[] data, boolean delayed) {
            this.data = data;
            this.delayed = delayed;
        }
    }

    private StatisticCore core;
    private QueueDispatcher<Record> dispatcher;

    public RecordQueue(StatisticCore core) {
        this.core = core;
        this.dispatcher = new QueueDispatcher<Record>(this, true);
    }

    public void add(byte[] traceBytes) {
        dispatcher.enqueue(frame(traceBytes, false));
    }

    public void addDelayed(byte[] traceBytes) {
        dispatcher.enqueue(frame(traceBytes, true));
    }

    private Record frame(byte[] traceBytes, boolean delayed) {
        byte[] summary;
        try {
            // If the summary cannot be built it is left empty, and the record carries the trace
            // alone.
            summary = core.getPageTracker().buildSummary().getBytes("UTF-8");
        } catch (Exception e) {
            summary = new byte[0];
        }
        byte[] data = new byte[4 + summary.length + traceBytes.length];
        // The 4-byte prefix counts the summary and trace together but not itself. A 30-byte
        // summary with a 70-byte trace gives a 104-byte record whose prefix holds 100.
        System.arraycopy(ByteUtil.toBytes(summary.length + traceBytes.length), 0, data, 0, 4);
        System.arraycopy(summary, 0, data, 4, summary.length);
        System.arraycopy(traceBytes, 0, data, 4 + summary.length, traceBytes.length);
        return new Record(data, delayed);
    }

    /**
     * Runs on the dispatch thread ("ObjectDispatchThread").
     */
    @Override
    public void accept(Record record) {
        // The framed bytes are Base64-encoded and stored under type 5.
        core.getRecordUploader().uploadResource(RECORD_TYPE, Base64Decoder.encodeToString(record.data));
        // Only normal records wake the listener. Delayed ones stay stored until something else
        // triggers an upload.
        if (!record.delayed && core.getListener() != null) {
            core.getListener().onThreadNotified(Thread.currentThread());
        }
    }

    /**
     * Stores what is still queued (waits at most 3 s) and stops the dispatch thread.
     */
    public void shutdown() {
        dispatcher.shutdown();
    }
}
