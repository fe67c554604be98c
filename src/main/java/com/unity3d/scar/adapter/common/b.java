package com.unity3d.scar.adapter.common;

/**
 * Class used to define an adapter error.
 */
public class b extends i {

    /**
     * Initializes an instance of the {@link b} class without a message.
     *
     * @param code Error code.
     * @param args Error arguments.
     */
    public b(c code, Object... args) {
        super(code, null, args);
    }

    /**
     * Like the other constructor, but passes a message to the base along with the arguments.
     */
    public b(c code, String message, Object... args) {
        super(code, message, args);
    }

    @Override
    public String getDomain() {
        return "GMA";
    }

    /**
     * Builds an ad-not-loaded error. The arguments are the ad's a and b, then the same message
     * text.
     */
    public static b a(com.unity3d.scar.adapter.common.scarads.c ad) {
        String message = String.format("Cannot show ad that is not loaded for placement %s", ad.a);
        return new b(c.AD_NOT_LOADED_ERROR, message, ad.a, ad.b, message);
    }

    /**
     * Builds a query-not-found error, with arguments in the same order as a().
     */
    public static b b(com.unity3d.scar.adapter.common.scarads.c ad) {
        String message = String.format("Missing queryInfoMetadata for ad %s", ad.a);
        return new b(c.QUERY_NOT_FOUND_ERROR, message, ad.a, ad.b, message);
    }
}
