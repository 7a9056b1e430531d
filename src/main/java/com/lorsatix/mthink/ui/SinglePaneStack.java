package com.lorsatix.mthink.ui;

import androidx.fragment.app.FragmentTransaction;

import com.lorsatix.mthink.activity.PhotoPickerFragment;
import com.lorsatix.mthink.activity.TTTalkActivity;
import com.lorsatix.mthink.eumc.R;

/**
 * Layout을 one pane을 의미하는 layout만 사용하여
 * pane 처리를 담당하는 stack.
 */
public class SinglePaneStack extends ScreenStack {

	/**
	 * Single-Pane 관리를 위한 layout.
	 */
	protected PaneOneLayout paneLayout;


	/**
	 * 지정된 Activity에 대해 stack을 관리하기 위한 새로운 {@link ScreenStack} 생성.
	 *
	 * @param a 페이지 navigation을 지원하기 위한 activity.
	 */
	public SinglePaneStack(TTTalkActivity a) {
		super(a);
	}

	/**
	 * 지정된 fragment를 one pane 영역에 표시하고 stack에 쌓는다.
	 *
	 * @param screen stack 쌓일 fragment.
	 * @param enter  fragment 등장 애니메이션.
	 * @param exit   fragment 퇴장 애니메이션.
	 */
	@Override
	public void push(PhotoPickerFragment screen, int enter, int exit) {
	    final PhotoPickerFragment current = peek();

	    // While locked, the duplicate check is skipped and the same request number can be pushed
	    // again.
	    if (current != null){
            if (locked == false &&
               current.getScreenId() == screen.getScreenId()) {
               // 연속된 중복 push는 처리하지 않는다.
                return;
            }
        }

	    screen.setTransition(ScreenStack.transitionFor(enter, exit));

	    FragmentTransaction ft = this.fragmentManager.beginTransaction();


	    // Animations and the current-screen branch apply only when both enter and exit are
	    // non-zero. Otherwise the screen is only added to the pane.
	    if (enter != 0 &&
	    	exit != 0) {
	        ft.setCustomAnimations(enter, exit);
	        ft.show(screen);
	        if (current != null) {
	            ft.hide(current);
	        }
	    }
	    // setupViews must run before the first push, since paneLayout is null until then.
	    ft.add(paneLayout.getOnePaneId(), screen);
	    
	    if (!ft.isEmpty()) {
	        ft.commitAllowingStateLoss();
	        this.fragmentManager.executePendingTransactions();
	    }
	    // The list is updated only after the transaction. This stores screen at index 0.
	    super.push(screen, enter, exit);
	}

	@Override
	public PhotoPickerFragment pop(int enter, int exit) {
		PhotoPickerFragment current = peek();
		PhotoPickerFragment neck;

		if (current != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();

			// neck is the screen below the top and is only shown when it exists.
			neck = getAt(1);

			ft.setCustomAnimations(enter, exit);
			ft.hide(current);

			if (neck != null) {
				ft.show(neck);
			}

			ft.remove(current);

			if (!ft.isEmpty()) {
				ft.commitAllowingStateLoss();
				fragmentManager.executePendingTransactions();
			}

			// Removes the top from the list after the transaction, so getAt(1) above still saw the
			// screen below.
			super.pop(enter, exit);
		}
		return current;
	}

	@Override
	public void setupViews() {
		// The activity layout must contain one_pane_layout as a PaneOneLayout, or the cast fails.
		paneLayout = (PaneOneLayout) activity.findViewById(R.id.one_pane_layout);
	}

	@Override
	public PhotoPickerFragment popWithAnimation() {
		// The stack must not be empty, because peek returns null and getTransition would throw.
		PhotoPickerFragment current = peek();
		int ft = current.getTransition();
		PhotoPickerFragment screen;

		switch (ft) {
			case 1: // 왼쪽/오른쪽 sliding.
				screen = pop(R.anim.slide_from_left, R.anim.slide_to_right);
				break;
			case 3: // zoom-out.
				screen = pop(R.anim.slide_zoom_in, R.anim.slide_to_right);
				break;
			case 2:
			default:
				screen = pop(R.anim.hold, R.anim.slide_to_bottom);
				break;
		}
		return screen;
	}


	@Override
	public int getLayoutId() {
		return R.layout.pane_one;
	}
}
