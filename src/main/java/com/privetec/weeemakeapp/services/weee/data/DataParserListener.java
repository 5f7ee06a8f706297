package com.privetec.weeemakeapp.services.weee.data;

//parser listening interface
public interface DataParserListener {
    /**
     * Called once per complete line, with the trailing CR LF included.
     */
    void onParsed(byte[] data);
}
