package com.dortefen.fragment.personal.interfaces;

import java.util.Date;
import java.util.List;

/**
 * Result of the profile pickers (sex, interests, birthday, status).
 */
public interface IOnUserInfoSelected {

    void onUserSexSelected(int sex);

    void onUserInterestSelected(List<String> interestList);

    void onUserBirhSelected(Date date);

    void onUserStatusSelected(String status);
}
