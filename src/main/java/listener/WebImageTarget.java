package listener;

import model.PicItem;

/** The web page's pictures are kept as the covers are. */
public class WebImageTarget extends CoverImageTarget {

    public WebImageTarget(PicItem item) {
        super(item);
    }
}
