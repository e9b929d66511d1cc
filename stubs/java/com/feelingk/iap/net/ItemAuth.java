// Stand-in for the T-store billing library's ItemAuth type; the wrapper reads none of its fields.
package com.feelingk.iap.net;

public class ItemAuth
{
}
