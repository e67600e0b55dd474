// Stand-in for the Smaato SOMA user settings: the keywords sent with a banner request.
package com.smaato.soma;

public class UserSettings {
    private String keywordList;

    public void setKeywordList(String keywordList) {
        this.keywordList = keywordList;
    }
}
