/*
 * Holds one listed app's fields, unchanged after construction. BoosterCommand fills it from the
 * service's JSON, and callers read it only through the getters.
 */
package kr.co.elmeno.sender;

/**
 * One advertised app as the service lists it. The icon url is a path on the service.
 */
public final class AppObject
{
    private final String id;
    private final String name;
    private final String desc;
    /**
     * Can be null, because the translation fills it with optString and no default value.
     */
    private final String imgUrl;
    private final String priceInfo;
    /**
     * The price as a number, kept beside the priceInfo text.
     */
    private final int priceInt;
    private final String uri;
    private final String copyrighter;

    /**
     * Protected on a final class, so only code in this package can build one.
     */
    protected AppObject(final String id, final String name, final String desc, final String imgUrl,
            final String priceInfo, final int priceInt, final String uri, final String copyrighter) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.priceInfo = priceInfo;
        this.priceInt = priceInt;
        this.uri = uri;
        this.copyrighter = copyrighter;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getDesc() {
        return this.desc;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getPriceInfo() {
        return this.priceInfo;
    }

    public int getPriceInt() {
        return this.priceInt;
    }

    public String getUri() {
        return this.uri;
    }

    public String getCopyrighter() {
        return this.copyrighter;
    }
}
