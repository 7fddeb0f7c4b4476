package me.selledex;

/**
 * Events of a tap on a web link inside a message.
 */
public interface UrlClickEvents {
    interface OnUrlClickListener {
        /**
         * Called with the tapped link's URL, in place of opening it.
         */
        void onClickURL(String url);
    }
}
