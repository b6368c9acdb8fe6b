// Stand-in for Google UMP's FormError: type of the error the consent callbacks receive (never produced).
package com.google.android.ump;

public class FormError {
}
