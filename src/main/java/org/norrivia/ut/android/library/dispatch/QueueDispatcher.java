/*
 * Delivers queued objects one at a time, in order, to a consumer on a background daemon thread.
 * enqueue starts that thread on first use and signals queueLock. The thread waits on queueLock
 * while the queue is empty or dispatching is off, then drains the queue. setDispatching pauses
 * delivery without dropping items, and wake rouses a waiting thread. shutdown closes the
 * dispatcher, asks the thread to exit and waits briefly while it delivers what is left.
 */
package org.norrivia.ut.android.library.dispatch;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Queue dispatcher
 *
 */
public class QueueDispatcher<T> {

    /**
     * Producers notify and the dispatch thread waits on this lock, so an offer made under it
     * cannot slip between the thread's empty check and its wait.
     */
    private Object queueLock = new Object();

    /**
     * Serializes creation of the dispatch thread so concurrent enqueue calls start only one.
     */
    private Object threadLock = new Object();

    private Consumer<T> consumer = null;

    private ConcurrentLinkedQueue<T> pending = new ConcurrentLinkedQueue<T>();

    /**
     * When false, items pile up but are not delivered until it is set true and the thread is
     * woken.
     */
    private boolean dispatching = true;

    /**
     * Holds the object being delivered and is null between deliveries; startThread uses it to drop
     * that object from the queue.
     */
    private T current = null;
    private DispatchThread dispatchThread = null;

    private CountDownLatch stopLatch = null;

    private boolean stopRequested = false;

    private volatile boolean closed = false;


    public QueueDispatcher(Consumer<T> consumer, boolean dispatching) {
        this.consumer = consumer;
        this.dispatching = dispatching;
    }

    public void setDispatching(boolean dispatching) {
        if (!closed) {
            this.dispatching = dispatching;
        }
    }

    public int size() {
        int length = 0;
        if (pending != null) {
            length = pending.size();
        }

        return length;
    }

    public boolean isClosed() {
        return closed;
    }

    public void wake() {
        if (!closed && dispatchThread != null) {
            synchronized (queueLock) {
                queueLock.notify();
            }
        }
    }

    /**
     * Replaces the dispatch thread reference with a freshly started thread. It first removes the
     * object last being delivered from the queue if that object is still there.
     */
    public void startThread() {
        if (!closed) {
            if (current != null && pending.contains(current)) {
                pending.remove(current);
            }
            synchronized (threadLock) {

                try {
                    dispatchThread = null;
                    dispatchThread = new DispatchThread();
                    dispatchThread.setName("ObjectDispatchThread");
                    dispatchThread.setDaemon(true);
                    dispatchThread.start();
                }catch (Exception ex) {

                }
            }
        }
    }

    public void enqueue(T object) {
        // Items are rejected after shutdown, when there is no consumer, or when the item is null;
        // otherwise the thread is started on first use.
        if (!closed && !stopRequested && consumer != null && object != null) {
            synchronized (threadLock) {
                try {

                    if (dispatchThread == null) {
                        dispatchThread = new DispatchThread();
                        dispatchThread.setName("ObjectDispatchThread");
                        dispatchThread.setDaemon(true);
                        dispatchThread.start();
                    }

                } catch (Exception ex) {
                }
            }


            synchronized (queueLock) {
                pending.offer(object);
                queueLock.notify();
            }

        }
    }

    public void shutdown() {
        if (!closed) {

            closed = true;
            stopRequested = true;
            Thread currentThread = Thread.currentThread();

            // The wait is skipped when shutdown runs on a thread with the dispatch thread's name,
            // since that thread could not count the latch down while blocked here.
            if (dispatchThread != null && currentThread != null && !currentThread.getName().equals(dispatchThread.getName())) {
                synchronized (queueLock) {
                    stopLatch = new CountDownLatch(1);
                    dispatchThread.setExitRequested(true);
                    queueLock.notify();
                }


                try {
                    // Waits up to 3000 ms for the thread to finish draining; on timeout shutdown
                    // returns while delivery may still continue.
                    stopLatch.await(3000L, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }


    class DispatchThread extends Thread {

        private volatile boolean exitRequested = false;


        public void setExitRequested(boolean exitRequested) {
            this.exitRequested = exitRequested;
        }

        @Override
        public void run() {

            while (true) {

                if (!exitRequested) {

                    if (!dispatching || pending.isEmpty()) {
                        synchronized (queueLock) {
                            // Rechecking under the lock pairs with enqueue, which offers and
                            // notifies under the same lock, so a notify sent just before this
                            // point is not lost.
                            if (!exitRequested) {
                                if (!dispatching || pending.isEmpty()) {
                                    try {
                                        queueLock.wait();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }

                    if (dispatching) {
                        while (!pending.isEmpty()) {
                            T object = pending.poll();
                            if (object != null) {
                                current = object;
                                consumer.accept(object);
                                current = null;
                            }
                        }
                    }

                } else {
                    break;
                }

            }

            // drain whatever is still queued before signalling shutdown
            while (!pending.isEmpty()) {
                T object = pending.poll();
                if (object != null) {
                    current = object;
                    consumer.accept(object);
                    current = null;
                }
            }

            // stopLatch is set only by a shutdown from another thread; otherwise the thread ends
            // without signalling.
            if (stopLatch != null) {
                stopLatch.countDown();
            }
        }

    }
}
