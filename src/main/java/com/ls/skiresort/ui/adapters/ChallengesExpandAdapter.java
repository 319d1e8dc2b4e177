/*
 * Drives an expandable list whose groups are either title headers or challenges, told apart by the
 * ChallengesItem type. Each group has exactly one child: challenge groups show their description
 * there, and title groups get an empty placeholder view. A challenge group row shows its name,
 * metric icon, share button and date. What the row shows depends on whether the challenge is
 * completed or upcoming, and on whether the group is expanded. The accent colour from ProfileProxy
 * tints title text and the share button's corner. The share and description click handlers come
 * from outside through setters and are read at bind time, so a handler set later applies only to
 * rows bound afterwards.
 */
package com.ls.skiresort.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.requests.challenge.ChallengeVO;
import com.ls.skiresort.R;
import com.ls.skiresort.config.Model;
import com.ls.skiresort.domain.profile.ProfileProxy;
import com.ls.skiresort.ui.adapters.items.ChallengesItem;
import com.ls.skiresort.ui.adapters.items.ChallengesTitleItem;
import com.ls.skiresort.ui.view.colored.DrawableUtil;
import com.ls.volley.VolleyImageView;
import com.ls.volley.VolleyLoader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ChallengesExpandAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater inflater;

    private List<ChallengesItem> list;

    /**
     * Read on every bind for the accent colour, so a colour change shows once rows are rebound.
     */
    private ProfileProxy profileProxy = Model.INSTANCE.getProfileProxy();

    /**
     * Put on each completed challenge's share button, whose tag holds that ChallengeVO so the
     * handler can tell which challenge was tapped.
     */
    private View.OnClickListener onShareOnClickListener;

    /**
     * Put on each child description view, whose tag holds the group position as an Integer.
     */
    private View.OnClickListener clickListener;

    /**
     * Shared by all instances; formats an upcoming challenge's date as zero-padded day/month/year.
     */
    private static DateFormat mDateFormat = new SimpleDateFormat("dd/MM/yyyy");

    /**
     * Holds the two text views of a title group row.
     */
    private final class TitleViewHolder {
    TextView txtTitle;
    TextView txtSubTitle;
  }

  /**
   * Used by both group and child challenge rows; a child row fills only txtDescription, and a
   * group row fills every field except txtDescription.
   */
  private static class ChallengesViewHolder {
    LinearLayout topBgView;
    TextView txtTitle;
    TextView txtDate;
    View btnShare;
    VolleyImageView imgVolleyIcon;
    TextView txtDescription;
  }

  /**
   * A null list is rejected at once; the list is kept by reference.
   */
  public ChallengesExpandAdapter(Context theContext, List<ChallengesItem> challengeList) {
    if (challengeList == null) {
      throw new IllegalArgumentException("Input list can't be null");
    }
    inflater = LayoutInflater.from(theContext);
    this.list = challengeList;
  }

  /**
   * Notifies observers so the expandable list redraws with the new items.
   */
  public void setList(List<ChallengesItem> challengeList) {
    this.list = challengeList;
    notifyDataSetChanged();
  }

  /**
   * The list recycles a view only for rows of the same type, which lets each builder cast the tag
   * to its own holder. Because getGroupTypeCount returns 2, both type constants must lie in the
   * range 0 to 1.
   */
  @Override
  public int getGroupType(int groupPosition) {
    return list.get(groupPosition).getType();
  }

  @Override
  public int getGroupTypeCount() {
    return 2;
  }

  /**
   * The single child belongs to the same item as its group, so it shares the group's type.
   */
  @Override
  public int getChildType(int groupPosition, int childPosition) {
    return list.get(groupPosition).getType();
  }

  @Override
  public int getChildTypeCount() {
    return 2;
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    // The child is the group item itself, so the description row reads the same ChallengeVO as its
    // group.
    return list.get(groupPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // Exactly one child per group, title groups included.
    return 1;
  }

  @Override
  public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
      View theConvertView, ViewGroup parent) {
    View resultView = null;
    int typeCounter = getChildType(groupPosition, childPosition);
    if (typeCounter == ChallengesItem.TYPE_CHALLENGE) {
      resultView = initChallengesChildView(groupPosition, childPosition, isLastChild, theConvertView,
          parent);
    } else {
      // Title groups get a bare new View on every call as their empty child.
      resultView = new View(inflater.getContext());
    }
    return resultView;
  }

  /**
   * Fills only the description; the rest of the challenge is shown by the group row.
   */
  public View initChallengesChildView(final int groupPosition, final int childPosition,
      boolean isLastChild, View theConvertView, ViewGroup parent) {
    View resultView = theConvertView;
    if (resultView == null) {
      resultView = inflater.inflate(R.layout.list_item_challenges_child, null);
      ChallengesViewHolder holder = new ChallengesViewHolder();
      holder.txtDescription = (TextView) resultView.findViewById(R.id.txtDescription);
      resultView.setTag(holder);
    }
    ChallengesViewHolder holder = (ChallengesViewHolder) resultView.getTag();
    // The group position is stored on the view so the shared clickListener can read which group
    // was tapped.
    holder.txtDescription.setTag(Integer.valueOf(groupPosition));
    // Relies on every TYPE_CHALLENGE item being a ChallengeVO.
    ChallengeVO challenge = (ChallengeVO) getChild(groupPosition, childPosition);
    holder.txtDescription.setText(challenge.getDescription());
    holder.txtDescription.setOnClickListener(clickListener);
    return resultView;
  }

  @Override
  public Object getGroup(int groupPosition) {
    return list.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    int groupCount = list.size();
    return groupCount;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public View getGroupView(final int groupPosition, boolean isExpanded, View theConvertView,
      ViewGroup parent) {
    View resultView = null;
    int itemViewType = getGroupType(groupPosition);
    // Dispatches on the item's type, so each layout is bound only to the kind of item it was built
    // for.
    switch (itemViewType) {
      case ChallengesItem.TYPE_TITLE:
        resultView = initTitleGroupView(groupPosition, isExpanded, theConvertView, parent);
        break;
      case ChallengesItem.TYPE_CHALLENGE:
        resultView = initChallengesGroupView(groupPosition, isExpanded, theConvertView, parent);
      default:
        break;
    }

    return resultView;
  }

  private View initTitleGroupView(final int groupPosition, boolean isExpanded, View theConvertView,
      ViewGroup parent) {
    View resultView = theConvertView;
    if (resultView == null) {
      resultView = inflater.inflate(R.layout.incl_chall_title, null);
      TitleViewHolder holder = new TitleViewHolder();
      holder.txtTitle = (TextView) resultView.findViewById(R.id.txtTitle);
      holder.txtSubTitle = (TextView) resultView.findViewById(R.id.txtSubTitle);
      resultView.setTag(holder);
    }
    TitleViewHolder holder = (TitleViewHolder) resultView.getTag();
    // Relies on every TYPE_TITLE item being a ChallengesTitleItem.
    ChallengesTitleItem item = (ChallengesTitleItem) getGroup(groupPosition);
    String title = item.getTitle();
    holder.txtTitle.setText(title);
    holder.txtTitle.setTextColor(profileProxy.getAccentColor());
    holder.txtSubTitle.setText(item.getSubTitle());
    return resultView;
  }

  public View initChallengesGroupView(final int groupPosition, boolean isExpanded,
      View theConvertView, ViewGroup parent) {
    View resultView = theConvertView;
    if (resultView == null) {
      resultView = inflater.inflate(R.layout.list_item_challenges_group, null);
      ChallengesViewHolder holder = new ChallengesViewHolder();
      holder.topBgView = (LinearLayout) resultView.findViewById(R.id.topBgView);
      holder.txtTitle = (TextView) resultView.findViewById(R.id.txtTitle);
      holder.txtDate = (TextView) resultView.findViewById(R.id.txtDate);
      holder.imgVolleyIcon = (VolleyImageView) resultView.findViewById(R.id.imgVolleyIcon);
      holder.btnShare = resultView.findViewById(R.id.btnShare);
      resultView.setTag(holder);
    }
    ChallengesViewHolder holder = (ChallengesViewHolder) resultView.getTag();

    // Only the last group gets the wh_bottom background; with 5 groups, that is position 4.
    if (groupPosition == getGroupCount() - 1) {
      resultView.setBackgroundResource(R.drawable.wh_bottom);
    } else {
      // A recycled row drops that background.
      resultView.setBackgroundResource(0);
    }
    ChallengeVO challenge = (ChallengeVO) getGroup(groupPosition);
    holder.txtTitle.setText(challenge.getName());

    // For a completed challenge, the share button carries the challenge as its tag. The metric
    // icon serves as both the placeholder and the error image while the icon URL loads.
    if (challenge.isCompleted()) {
      holder.btnShare.setTag(challenge);
      holder.btnShare.setBackgroundDrawable(getShareDrawable());
      holder.btnShare.setVisibility(View.VISIBLE);
      holder.btnShare.setOnClickListener(onShareOnClickListener);
      int icon = getImgIcon(challenge);

      holder.imgVolleyIcon.setDefaultImageResId(icon);
      holder.imgVolleyIcon.setErrorImageResId(icon);
      holder.imgVolleyIcon.setImageUrl(challenge.getIconUrl(),
          VolleyLoader.getImageLoader(resultView.getContext()));
    } else {
      // An incomplete challenge hides the share button and shows the inactive icon whatever the
      // load does.
      holder.btnShare.setVisibility(View.GONE);
      holder.imgVolleyIcon.setDefaultImageResId(R.drawable.icon_inactive);
      holder.imgVolleyIcon.setErrorImageResId(R.drawable.icon_inactive);
      holder.imgVolleyIcon.setImageUrl("http://error",
          VolleyLoader.getImageLoader(resultView.getContext()));
    }

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // UI config
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////
    if (challenge.isCompleted() && isExpanded) {
      holder.topBgView.setBackgroundResource(R.drawable.challenge_opened_top_bg);
    } else if (challenge.isCompleted() && !isExpanded) {
      holder.topBgView.setBackgroundResource(R.drawable.challenge_bg);
    }

    // Together with the pair above, each combination of completed and expanded sets exactly one
    // top background, so a recycled row never keeps the previous row's background.
    if (!challenge.isCompleted() && isExpanded) {
      holder.topBgView.setBackgroundResource(R.drawable.challenge_opened_top_bg2);
    } else if (!challenge.isCompleted() && !isExpanded) {
      holder.topBgView.setBackgroundResource(R.drawable.challenge_inactive_bg);
    }

    if (challenge.isUpcoming()) {
      // The date is shown only for upcoming challenges and hidden otherwise, so a recycled row
      // shows no stale date.
      holder.txtDate.setText(mDateFormat.format(challenge.getDate()));
      holder.txtDate.setVisibility(View.VISIBLE);
    } else {
      holder.txtDate.setVisibility(View.GONE);
    }

    return resultView;
  }

  /**
   * Maps the challenge metric to one of four icons, with metrics sharing icons in pairs: SPEED and
   * CALORIES both give challange_icon2. A metric not listed keeps icon_inactive.
   */
  private int getImgIcon(ChallengeVO challenge) {
    int result = R.drawable.icon_inactive;
    switch (challenge.getMetric()) {
      case LATLON:
        result = R.drawable.challange_icon1;
        break;
      case SPEED:
      case CALORIES:
        result = R.drawable.challange_icon2;
        break;
      case RUNS:
      case DISTANCE:
        result = R.drawable.challange_icon3;
        break;
      case VERTICAL:
      case ALTITUDE:
        result = R.drawable.challange_icon4;
        break;
    }
    return result;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    // Only challenge children are selectable; title children and any other type give false.
    boolean result = false;
    int childType = getChildType(groupPosition, childPosition);
    switch (childType) {
      case ChallengesItem.TYPE_TITLE:
        result = false;
        break;
      case ChallengesItem.TYPE_CHALLENGE:
        result = true;
        break;
    }
    return result;
  }

  /**
   * Builds a new two-layer drawable on each bind: the corner layer is tinted with the accent
   * colour, and the icon layer is drawn on top untinted.
   */
  private LayerDrawable getShareDrawable() {
    Context context = inflater.getContext();
    Drawable firstLayer = context.getResources().getDrawable(R.drawable.challenge_bg_corner);
    Drawable secondLayer = context.getResources().getDrawable(R.drawable.challenge_bg_icon);
    firstLayer.setColorFilter(DrawableUtil.getDirectColorFilter(profileProxy.getAccentColor()));
    Drawable[] layers = new Drawable[] {firstLayer, secondLayer};
    return new LayerDrawable(layers);
  }

  /**
   * Read when a child row is bound; see clickListener.
   */
  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }

  /**
   * Read when a completed group row is bound; see onShareOnClickListener.
   */
  public void setOnShareOnClickListener(View.OnClickListener theOnShareOnClickListener) {
    onShareOnClickListener = theOnShareOnClickListener;
  }

}
