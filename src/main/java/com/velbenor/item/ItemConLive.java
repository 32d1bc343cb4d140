package com.velbenor.item;

/**
 * A live meeting as the app's server lists it: its id and the host's name and photo address.
 */
public class ItemConLive {

    /**
     * LiveFragment fills these from a reply's conference_code, user_name and user_image, as given.
     */
    private String ConLiveMeetId, ConLiveName, ConLiveProfile;

    public String getConLiveMeetId() {
        return ConLiveMeetId;
    }

    public void setConLiveMeetId(String conLiveMeetId) {
        ConLiveMeetId = conLiveMeetId;
    }

    public String getConLiveName() {
        return ConLiveName;
    }

    public void setConLiveName(String conLiveName) {
        ConLiveName = conLiveName;
    }

    public String getConLiveProfile() {
        return ConLiveProfile;
    }

    public void setConLiveProfile(String conLiveProfile) {
        ConLiveProfile = conLiveProfile;
    }
}
