/*
 * Process-wide store of the current from-user and to-user, the selected photo and place, an offer,
 * a party and two id strings, all in static fields with plain getters and setters.
 * GlobalVariable.onCreate constructs one instance, which registers itself as the shared instance,
 * and later calls initialize, which fills each still-null object slot with an empty object so
 * screens can read them without null checks.
 */
package com.eltatro.utils;

import com.eltatro.model.Foto;
import com.eltatro.model.PoiOffer;
import com.eltatro.model.party.Party;
import com.eltatro.model.party.PartyUser;

/** Holds the shared users, selections and party state. */

public class DataManagement {

    private static PartyUser sFromUser;
    private static PartyUser sToUser;
    private static DataManagement sDataManagementInstance;
    private static Foto selectedFoto;
    private static Party selectedPoi;
    private static PoiOffer offer;
    private static Party party;

    /**
     * Both ids start as empty strings rather than null; initialize does not touch them.
     */
    private static String mainPoiFid= "";
    private static String logoPoiFid="";

    public static String getLogoPoiFid() {
        return logoPoiFid;
    }

    public static void setLogoPoiFid(final String lPlid) {
        logoPoiFid = lPlid;
    }

    public static String getMainPoiFid() {
        return mainPoiFid;
    }

    public static void setMainPoiFid(final String mPlid) {
        mainPoiFid = mPlid;
    }

    /**
     * Values that are already set are left alone, so a second call is harmless; a setter called
     * later with null puts a slot back to null.
     */
    public void initialize(){
        if(getFromUser() == null)
            setFromUser(new PartyUser());
        if(getToUser() == null)
            setToUser(new PartyUser());
        if(getSelectedFoto() == null)
            setSelectedFoto(new Foto());
        if(selectedPoi == null)
            setSelectedPoi(new Party());
        if(offer == null)
            setOffer(new PoiOffer());
        // selectedPoi and party are separate Party slots; filling one does not fill the other.
        if(party == null)
            setParty(new Party());
    }


    public static Party getParty() {
        return party;
    }

    public static void setParty(final Party p) {
        party = p;
    }

    public static PoiOffer getOffer() {
        return offer;
    }

    public static void setOffer(final PoiOffer bargainLocal) {
        offer = bargainLocal;
    }

    public static Party getSelectedPoi() {
        return selectedPoi;
    }

    public static void setSelectedPoi(final Party poiLocal) {
        selectedPoi = poiLocal;
    }

    public static Foto getSelectedFoto() {
        return selectedFoto;
    }

    public static void setSelectedFoto(final Foto selectedFotoLocal) {
        selectedFoto = selectedFotoLocal;
    }

    public DataManagement() {
        // Each construction replaces the registered instance, so getUsersManagement returns the
        // most recently created one.
        DataManagement.setUsersManagement(this);
    }

    //*********************************************************************************************

    public static PartyUser getFromUser() {
        return sFromUser;
    }

    public static void setFromUser(final PartyUser fromUser) {
        sFromUser = fromUser;
    }

    public static PartyUser getToUser() {
        return sToUser;
    }

    public static void setToUser(final PartyUser toUser) {
        sToUser = toUser;
    }

    //*********************************************************************************************

    public static DataManagement getUsersManagement() {
        return sDataManagementInstance;
    }

    public static void setUsersManagement(final DataManagement usersManagement) {
        sDataManagementInstance = usersManagement;
    }
}
