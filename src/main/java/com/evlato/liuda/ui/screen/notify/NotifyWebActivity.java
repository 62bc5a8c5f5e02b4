package com.evlato.liuda.ui.screen.notify;

import com.evlato.liuda.ui.screen.other.SimpleWebActivity;

/**
 * Web page a notification links to (link page 101); SimpleWebActivity shows the "url" and
 * "title" extras.
 */
public class NotifyWebActivity extends SimpleWebActivity {
}
