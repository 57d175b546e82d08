/*
 * Server reply carrying a list of party users plus the inherited fail map; the list starts empty
 * rather than null.
 */
package com.eltatro.model.party.response;

import com.eltatro.model.party.PartyUser;

import java.util.ArrayList;

public class GetUserResponse  extends Response{
    private ArrayList<PartyUser> users;

    public GetUserResponse() {
        users = new ArrayList<>();
    }

    public ArrayList<PartyUser> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<PartyUser> users) {
        this.users = users;
    }
}
