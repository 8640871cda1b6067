package com.nortevio.tdapp.module.home.etf;

/**
 * The ETF chart's gesture listener: HighlightGestureController (a long press highlights, a drag
 * moves the highlight, a release hides it) with the ETF type it reports kept readable.
 */
public class EtfChartGestureListener extends HighlightGestureController {
    private String etfType = "";

    /** A chart that follows the highlight: Chart's performHighlight and hideHighlight. */
    public interface GestureObserver extends HighlightObserver {
    }

    public String getEtfType() {
        return etfType;
    }

    @Override
    public void setEtfType(String etfType) {
        this.etfType = etfType;
        super.setEtfType(etfType);
    }
}
