/*
 * Adapter that turns a list of MenuData rows into views with an icon, a label, a button and an add
 * marker. For eight fixed labels, getView uses the row's platname and count to set the button
 * text, decide whether the add marker shows and pick the screen a tap opens. It stores that choice
 * as the row's onClickListener and then sets it on the whole row view, so the MenuData keeps the
 * listener after the view is gone. Rows whose label matches no case keep whatever listener they
 * already had.
 */
package com.evlato.liuda.ui.customUI.layouts.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlato.liuda.R;
import com.evlato.liuda.control.app1.manager.MediaUserManager;
import com.evlato.liuda.model.MediaUserData;
import com.evlato.liuda.model.common.MenuData;
import com.evlato.liuda.ui.screen.newMedia.MyAccountNumActivity;
import com.evlato.liuda.ui.screen.newMedia.cartoon.IntroduceCartoonActivity;
import com.evlato.liuda.ui.screen.newMedia.document.IntroduceDocActivity;
import com.evlato.liuda.ui.screen.newMedia.gzh.AddGameActivity;
import com.evlato.liuda.ui.screen.newMedia.gzh.AddGzhActivity;
import com.evlato.liuda.ui.screen.newMedia.online.AddOnlineActivity;
import com.evlato.liuda.ui.screen.newMedia.pyq.IntroducePyqActivity;
import com.evlato.liuda.ui.screen.newMedia.video.IntroduceVideoActivity;
import com.evlato.liuda.ui.screen.newMedia.weibo.IntroduceWeiboActivity;
import com.evlato.liuda.utils.StringTools;

import java.util.List;

/**
 * Rows are read straight from the list passed to the constructor; after changing that list,
 * callers should call notifyDataSetChanged so that getCount and getView see the change.
 */
public class MenuAdapter extends BaseAdapter {
    /**
     * Backing rows; getView writes onClickListener back into these objects.
     */
    private List<MenuData> menuItems;
    /**
     * Used to get the inflater and as the launch context for every screen a row opens.
     */
    private Context context;
    /**
     * Row layout, which must contain views with ids icon, label, button and iv_add.
     */
    private int layoutId;

    /**
     * Returns the same object as getMenuData, typed as Object for the AdapterView API.
     */
    @Override
    public Object getItem(int i) {
        return getMenuData(i);
    }

    public MenuAdapter(Context context, int layoutId, List<MenuData> menuItems) {
        this.context = context;
        this.menuItems = menuItems;
        this.layoutId = layoutId;
    }

    /**
     * Row count equals list size, so an empty list shows no rows.
     */
    @Override
    public int getCount() {
        return menuItems.size();
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException, as List.get does.
     */
    public MenuData getMenuData(int index) {
        return menuItems.get(index);
    }

    /**
     * 返回index
     */
    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * Returns a newly inflated row on each call and ignores convertView, so visibility changes
     * made here, such as setting the icon or label GONE, never carry over to another row.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View view;
        // With no rows this returns null; a list only asks for views while getCount is positive.
        if (menuItems.size() == 0) {
            view = null;
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Passing parent with attachToRoot false gives the row layout params from the parent
            // without adding it to the parent, which the AdapterView does itself.
            view = inflater.inflate(layoutId, parent, false);

            final MenuData menu = menuItems.get(position);
            final ImageView iconView = view.findViewById(R.id.icon);
            iconView.setImageResource(menu.icon);
            // An icon id of 0 means no icon, and the image view is removed from the layout rather
            // than left empty.
            if (menu.icon == 0) {
                iconView.setVisibility(View.GONE);
            }

            TextView labelView = view.findViewById(R.id.label);
            labelView.setText(menu.label);

            // A blank label hides the label view, but the label is still used below to choose the
            // case.
            if (StringTools.isBlank(menu.label)) {
                labelView.setVisibility(View.GONE);
            }

            // The button view gets text only and no listener of its own; taps go to the listener
            // set on the whole row.
            TextView buttonView = view.findViewById(R.id.button);
            ImageView iv_add =  view.findViewById(R.id.iv_add);

            // Both the label and a matching platname are required; for example, the first case
            // also needs platname "gzh", and if either differs, nothing below changes the row.
            // Within a match, a positive count shows the add marker, sets one button text and
            // opens MyAccountNumActivity, while zero or less hides the marker, sets the other text
            // and opens a service-specific screen.
            switch (menu.label){
                case "微信公众号推广":
                    if (menu.platname.equals("gzh")) {
                        if (menu.count > 0) {
                            iv_add.setVisibility(View.VISIBLE);
                            buttonView.setText("查看详情");
                            // The listener is stored on the MenuData, not only on the view, so the
                            // choice stays until the next getView for this row replaces it.
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(context, MyAccountNumActivity.class);
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context
                                    // is not an Activity, such as an application context.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Sends the row's plattype under the key plat_type.
                                    intent.putExtra("plat_type", menu.plattype);
                                    context.startActivity(intent);
                                }
                            };

                        } else {
                            // GONE rather than INVISIBLE frees the marker's space in the row.
                            iv_add.setVisibility(View.GONE);
                            buttonView.setText("进入服务");
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(context, AddGzhActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            };
                        }
                    }

                    break;
                // Same pattern with platname "weibo"; with zero count, a tap opens
                // IntroduceWeiboActivity.
                case "新浪微博推广":
                    if (menu.platname.equals("weibo")) {
                        if (menu.count > 0) {
                            iv_add.setVisibility(View.VISIBLE);
                            buttonView.setText("查看详情");
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    // Unlike the other account-screen launches, this one sends no
                                    // plat_type extra.
                                    Intent intent = new Intent(context, MyAccountNumActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            };

                        } else {
                            buttonView.setText("进入服务");
                            iv_add.setVisibility(View.GONE);
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(context, IntroduceWeiboActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            };
                        }

                    }
                    break;
                // Same pattern with platname "pyq": a positive count sends plattype, and zero
                // count opens IntroducePyqActivity.
                case "朋友圈推广":
                    if (menu.platname.equals("pyq")) {
                        if (menu.count > 0) {
                            iv_add.setVisibility(View.VISIBLE);
                            buttonView.setText("查看详情");
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(context, MyAccountNumActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("plat_type", menu.plattype);
                                    context.startActivity(intent);
                                }
                            };

                        } else {
                            buttonView.setText("进入服务");
                            iv_add.setVisibility(View.GONE);
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(context, IntroducePyqActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);

                                }
                            };
                        }
                    }
                    break;
                // Same pattern with platname "live": a positive count sends plattype, and zero
                // count opens AddOnlineActivity.
                case "在线直播":
                    if(menu.platname.equals("live")) {
                        if (menu.count > 0) {
                            iv_add.setVisibility(View.VISIBLE);
                            buttonView.setText("查看详情");
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(context, MyAccountNumActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("plat_type", menu.plattype);
                                    context.startActivity(intent);
                                }
                            };

                        } else {
                            buttonView.setText("进入服务");
                            iv_add.setVisibility(View.GONE);
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(context, AddOnlineActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            };
                        }
                    }
                    break;
                // With platname "game", a positive count opens the account screen, while zero
                // count defers the choice of add screen to tap time.
                case "游戏推广":
                    if (menu.platname.equals("game")) {
                        if (menu.count > 0) {
                            iv_add.setVisibility(View.VISIBLE);
                            buttonView.setText("查看详情");
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(context, MyAccountNumActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // Sends a fixed plat_type of 2 rather than a field of the row.
                                    intent.putExtra("plat_type", 2);
                                    context.startActivity(intent);
                                }
                            };

                        } else {
                            buttonView.setText("进入服务");
                            iv_add.setVisibility(View.GONE);
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    // Looks up the media user with plat type 2 when the row is
                                    // tapped; if none is found, the tap does nothing.
                                    MediaUserData gameMediaUser = MediaUserManager.getInstance().findByPlatType(2);
                                    if (gameMediaUser != null) {
                                        // A positive count on that media user opens
                                        // AddGameActivity; otherwise AddGzhActivity opens with
                                        // tab_param 1.
                                        if (gameMediaUser.count > 0) {
                                            Intent intent = new Intent(context, AddGameActivity.class);
                                            context.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(context, AddGzhActivity.class);
                                            intent.putExtra("tab_param",1);
                                            context.startActivity(intent);

                                        }
                                    }

                                }
                            };
                        }
                    }
                    break;
                // Same pattern with platname "video"; with zero count, a tap opens
                // IntroduceVideoActivity.
                case "视频制作":
                    if (menu.platname.equals("video")) {
                        if (menu.count > 0) {
                            iv_add.setVisibility(View.VISIBLE);
                            buttonView.setText("查看详情");
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(context, MyAccountNumActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The video, comic and content cases send the row's classid as
                                    // plat_type instead of plattype.
                                    intent.putExtra("plat_type", menu.classid);
                                    context.startActivity(intent);
                                }
                            };

                        } else {
                            buttonView.setText("进入服务");
                            iv_add.setVisibility(View.GONE);
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(context, IntroduceVideoActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            };
                        }
                    }
                    break;
                // Same pattern with platname "comic"; with zero count, a tap opens
                // IntroduceCartoonActivity.
                case "漫画创作":
                    if (menu.platname.equals("comic")) {
                        if (menu.count > 0) {
                            iv_add.setVisibility(View.VISIBLE);
                            buttonView.setText("查看详情");
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(context, MyAccountNumActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("plat_type", menu.classid);
                                    context.startActivity(intent);
                                }
                            };

                        } else {
                            buttonView.setText("进入服务");
                            iv_add.setVisibility(View.GONE);
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(context, IntroduceCartoonActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            };
                        }
                    }
                    break;
                // Same pattern with platname "content"; with zero count, a tap opens
                // IntroduceDocActivity.
                case "文案撰写":
                    if (menu.platname.equals("content")) {
                        if (menu.count > 0) {
                            iv_add.setVisibility(View.VISIBLE);
                            buttonView.setText("查看详情");
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(context, MyAccountNumActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("plat_type", menu.classid);
                                    context.startActivity(intent);
                                }
                            };

                        } else {
                            buttonView.setText("进入服务");
                            iv_add.setVisibility(View.GONE);
                            menu.onClickListener = new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    VdsAgent.onClick(this, v);
                                    Intent intent = new Intent(context, IntroduceDocActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(intent);
                                }
                            };
                        }
                    }
                    break;

                // Other labels leave the button text, the marker and any existing listener
                // untouched.
                default:
                    break;
            }
            
            
            // A row with no listener, either set here or supplied beforehand, gets no row-level
            // click handler.
            if (menu.onClickListener != null) {
                view.setOnClickListener(menu.onClickListener);
            }

        }
        return view;
    }


}
