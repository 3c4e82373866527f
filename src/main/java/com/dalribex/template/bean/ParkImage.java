package com.dalribex.template.bean;

import java.util.List;

/**
 * The picture addresses of the car park on show, posted from the booking panel to the home screen.
 */
public class ParkImage {

    /**
     * Null until set, so check it before listing pictures.
     */
    private List<String> murls;

    public List<String> getMurls() {
        return murls;
    }

    public void setMurls(List<String> murls) {
        this.murls = murls;
    }
}
