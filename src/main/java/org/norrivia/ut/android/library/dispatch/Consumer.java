package org.norrivia.ut.android.library.dispatch;

/**
 * A functional interface which accepts an input object
 *
 */
public interface Consumer<T> {

    /**
     * Accept the specified object
     *
     * @param t the input object
     */
    public void accept(T t);
}
