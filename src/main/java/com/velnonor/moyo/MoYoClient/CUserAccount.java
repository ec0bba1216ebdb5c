package com.velnonor.moyo.MoYoClient;

/**
 * A signed-in third-party account as the login client fills it. The field names match
 * CUserAccountRecord's, so the values copy across one to one. UserType is an E_USER_TYPE value.
 */
public class CUserAccount {
    public Integer UserType;
    public String Id;
    public String Token;
    public String Email;
    public String PhotoUrl;
    public String ServerAuthCode;
    public String GivenName;
    public String FamilyName;
    public String DisplayName;
    public Integer Gender;

    public CUserAccount() {
    }
}
