/*
 * Integer user-type codes 0 to 5, stored in the login table's USER_TYPE column and in the Integer
 * UserType field.
 */
package com.velnonor.moyo.MoYoClient;

public class E_USER_TYPE {
    public final static int ANONYMOUS = 0;
    public final static int FACE_BOOK = 1;
    public final static int GOOGLE = 2;
    public final static int PLATFORM = 3;
    public final static int APPLE = 4;
    public final static int UNKNOWN = 5;
}
