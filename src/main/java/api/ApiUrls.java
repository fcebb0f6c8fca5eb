package api;

/**
 * Server addresses. The bases are settings: the forum is not public, so its base points at the
 * forum stand-in on this machine; a run may point either base elsewhere.
 */
public class ApiUrls {
    /**
     * Not final, so tests point it at a local server before building a screen.
     */
    public static String forumBase = "http://localhost:8080";
    public static String biliBase = "https://api.bilibili.com";

    public static String forumPostUrl(int forumId) {
        return forumBase + "/forum.php?mod=post&action=newthread&fid=" + forumId;
    }

    public static String forumUploadUrl() {
        return forumBase + "/misc.php?mod=swfupload&operation=upload&type=image";
    }
}
