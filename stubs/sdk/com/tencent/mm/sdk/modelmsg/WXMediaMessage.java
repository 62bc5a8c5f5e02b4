// Stand-in for the old WeChat SDK's WXMediaMessage (com.tencent.mm.sdk, not served by Maven Central): a shared
// message with its title, description, thumbnail and media object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /**
     * This interface is empty here; the library's media-object interface has methods for type,
     * argument checks and serialising.
     */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
