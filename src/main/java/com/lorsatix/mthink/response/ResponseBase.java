/*
 * Base of every JSON response parser: subclasses fill their own fields in parse and record errors
 * through markFailed, which sets a flag read through isFailed.
 */
package com.lorsatix.mthink.response;

public abstract class ResponseBase {
    private boolean failed = false;

    public abstract <T extends ResponseBase> T parse(String json);

    /**
     * Needs a public no-argument constructor; on a reflection failure it prints the trace and
     * returns null.
     */
    public static <T extends ResponseBase> T parseAs(Class<T> clazz, final String json)  {
        try {
            T body = clazz.newInstance();
            return (T)body.parse(json);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void markFailed(Exception e) {
        this.failed = true;
    }

    public boolean isFailed() {
        return this.failed;
    }
}
