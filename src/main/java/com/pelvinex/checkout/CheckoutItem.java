package com.pelvinex.checkout;

import java.io.Serializable;
import java.util.EnumSet;

/**
 * Stores the details of a checkout.
 */
final class CheckoutItem implements Serializable {
    /** The title. */
    private String title;

    /** The url. */
    private String url;

    /** Extra serializable data carried with the item. */
    private Serializable extra;

    /** The flags for the checkout feature. */
    private EnumSet<LoadFlag> flags;

    /**
     * Retrieves the flags for the checkout item.
     * @return EnumSet<LoadFlag>
     */
    public final EnumSet<LoadFlag> getFlags() {
        return flags;
    }

    /** @return String */
    public final String getTitle() {
        return title;
    }

    /** @return String */
    public final String getUrl() {
        return url;
    }

    /**
     * Gets the extra serializable.
     * @return Serializable
     */
    public final Serializable getExtra() {
        return extra;
    }

    /** @param e the new extra */
    public final void setExtra(final Serializable e) {
        this.extra = e;
    }

    /** @param f the new flags */
    public final void setFlags(final EnumSet<LoadFlag> f) {
        this.flags = f;
    }

    /** @param t the new title */
    public final void setTitle(final String t) {
        this.title = t;
    }

    /** @param u the new url */
    public final void setUrl(final String u) {
        this.url = u;
    }
}
