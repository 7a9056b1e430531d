package com.lorsatix.mthink.ui;

import androidx.fragment.app.FragmentManager;

import com.lorsatix.mthink.activity.PhotoPickerFragment;
import com.lorsatix.mthink.activity.TTTalkActivity;
import com.lorsatix.mthink.eumc.R;

import java.util.ArrayList;

/**
 * fragment stack을 들고 있으면서 navigate하는 클래스의 기본 구현형태를 가지고 있다.
 */
public abstract class ScreenStack {
	/**
	 * 화면 stack.
	 */
	protected final ArrayList<PhotoPickerFragment> screens = new ArrayList<PhotoPickerFragment>();
	/**
	 * screen navigate에 대한 lock 여부.
	 */
	protected boolean locked = false;
	/**
	 * 속한 activity.
	 */
	protected final TTTalkActivity activity;
	/**
	 * 속한 fragment manager.
	 */
	protected final FragmentManager fragmentManager;

	/**
	 * 지정된 Activity에 대해 stack을 관리하기 위한 새로운 {@link ScreenStack} 생성.
	 * @param a 페이지 navigation을 지원하기 위한 activity.
	 */
	public ScreenStack(TTTalkActivity a) {
		activity = a;
		fragmentManager = a.getSupportFragmentManager();
	}

	/**
	 * screen navigate에 대한 lock 여부.
	 * @param flag 페이지 navigation 작업을 막기 위한 flag.
	 */
	public void setLocked(boolean flag) {
		// In SinglePaneStack, a locked stack skips the duplicate-push check.
		locked = flag;
	}

	/**
	 * stack에서 가장 상위에 있는 화면을 제거한다.
	 * @param enter fragment 등장 애니메이션.
	 * @param exit fragment 퇴장 애니메이션.
	 * @return 제거된 화면. 제거할 화면이 없으면 null.
	 */
	public PhotoPickerFragment pop(int enter, int exit) {
		PhotoPickerFragment screen = null;

		// Index 0 is the top. A null entry at the top is returned as null and stays in the list.
		if (screens.isEmpty() == false) {
			screen = screens.get(0);
			if (screen != null) {
				screens.remove(0);
			}
		}

		return screen;
	}

	/**
	 * 상위 화면이 push될 때의 transition 종류에 맞는 애니메이션으로
	 * 상위 화면을 제거한다.
	 * @return 상위 stack에 존재하던 Fragment.
	 */
	public abstract PhotoPickerFragment popWithAnimation();

	/**
	 * 현재 root screen 상태임을 얻는다.
	 */
	public boolean isRoot() {
		// Also true for an empty stack.
		return screens.size() <= 1;
	}

	/**
	 * 현재 최상위 stack에 존재하는 {@link Fragment}.
	 *
	 * @return 최상단 fragment 또는 null.
	 */
	public PhotoPickerFragment peek() {
		PhotoPickerFragment screen = null;

		if (screens.isEmpty() == false) {
			screen = screens.get(0);
		}

		return screen;
	}

	/**
	 * 전체 stack 개수가 얼마인지 반환.
	 *
	 * @return 화면 stack의 개수.
	 */
	public int size() {
		return screens.size();
	}

	/**
	 * 지정된 fragment를 stack의 최상위에 쌓는다.
	 *
	 * @param screen stack 쌓일 fragment.
	 * @param enter fragment 등장 애니메이션.
	 * @param exit fragment 퇴장 애니메이션.
	 */
	public void push(PhotoPickerFragment screen, int enter, int exit) {
		// Inserts at index 0, the top that peek, pop and getAt(0) read. enter and exit are ignored
		// here.
		screens.add(0, screen);
	}

	/**
	 * 지정된 위치의 {@link Fragment}.
	 *
	 * @return 지정된 index의 fragment 또는 null.
	 */
	public PhotoPickerFragment getAt(int index) {
		int maxIndex = (screens.size() - 1);
		PhotoPickerFragment screen = null;

		// Negative or too-large indexes return null instead of throwing. On an empty stack
		// maxIndex is -1.
		if (0 <= index && maxIndex >= index) {
			screen = screens.get(index);
		}

		return screen;
	}

	/**
	 * 지정된 request 번호에 해당하는 화면을 얻는다.
	 * @param screenId 찾을 화면의 request 번호.
	 * @return 지정된 번호를 가진 화면 또는 null.
	 */
	public PhotoPickerFragment findById(int screenId) {
		// Searches from the top down and returns the most recently pushed match.
		for (PhotoPickerFragment screen : screens) {
			if (screen.getScreenId() == screenId) {
				return screen;
			}
		}

		return null;
	}


	/**
	 * enter와 exit의 {@link Animation}과 같은 fragment 전환에 대한 animation 종류를 반환.
	 * <p/>
	 * 이 결과에서 얻는 animation 종류를 사용하면 차후, pop() 연산 시, 그에 대한 animation을
	 * 적용하여 pop() 시에 나타날 fragment의 interpolator 또는 animation transition을
	 * 유지할 수 있다.
	 * @param enter push() 또는 pop()의 enter animation.
	 * @param exit push() 또는 pop()의 exit animation.
	 * @return animation 종류.
	 */
	public static int transitionFor(int enter, int exit) {
		// Codes: 0 none or unmatched, 1 left/right slide, 2 slide from bottom, 3 zoom-out. Callers
		// store this via setTransition, and popWithAnimation maps it back to reverse animations.
		// Example: (slide_to_left, slide_from_right) gives 1. Any enter with exit slide_zoom_out
		// gives 3, because only exit is tested for codes 2 and 3.
		int f = 0;

		if (enter == R.anim.slide_to_left &&
			exit == R.anim.slide_from_right) {
			f = 1;	// 왼쪽/오른쪽 sliding.
		} else if (exit == R.anim.slide_zoom_out) {
			f = 3;	// zoom-out.
		} else if (exit == R.anim.slide_from_bottom) {
			f = 2;  // 위로 sliding.
		}

		return f;
	}

	/**
	 * SinglePane, DualPane의 따라 다르게 적용되는 Layout Resource ID를
	 * 조회한다.
	 * @return Fragment가 display하고자 하는 Layout의 id.
	 */
	public abstract int getLayoutId();

	/**
	 * SinglePane, DualPane에서 사용되는 ResourceID 조합에 따라 다르게 View를 설정하기 위해
	 * 사용된다.
	 */
	public abstract void setupViews();
}
