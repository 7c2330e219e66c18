/*
 * Re-exposes the inherited share activity under this package, adding no members.
 */
package com.selberix.mobacdab.ddshare;

public class DDShareActivity extends com.torbenix.unisdk.one.DDShareActivity {
}
