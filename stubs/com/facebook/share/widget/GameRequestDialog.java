// Stand-in for the Facebook SDK 4.x GameRequestDialog (only the type is used).
package com.facebook.share.widget;

public class GameRequestDialog {
}
