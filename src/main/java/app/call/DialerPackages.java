/*
 * Tells whether a package name is one of seven fixed dialer or in-call screen packages.
 */
package app.call;

public class DialerPackages {

    /**
     * Only exact, case-sensitive matches count; a null name throws NullPointerException.
     */
    public boolean isDialerPackage(String startId) {

        if (startId.equals("com.android.dialer"))        {return true;}
        if (startId.equals("com.android.incallui"))      {return true;}
        if (startId.equals("com.sonymobile.android.dialer"))    {return true;}
        if (startId.equals("com.samsung.android.incallui"))    {return true;}
        if (startId.equals("com.samsung.android.dialer"))  {return true;}
        if (startId.equals("com.asus.dialer"))           {return true;}
        if (startId.equals("com.google.android.dialer"))           {return true;}

        return false;
    }
}
