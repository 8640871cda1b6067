/*
 * Declares the operations an implementer must provide: a content view set by resource id or by
 * View and read back, error and empty text given as a resource id or CharSequence, click listeners
 * for the error and empty views, plus overloaded single-letter methods and four boolean queries.
 */
package ru.norderix.progressswitcher;

import android.view.View;

public interface d
{
	void a(int first, int second);

	void a(View.OnClickListener listener, int textId);

	void a(int value);

	void a(CharSequence text, int resId);

	/**
	 * Overloaded with setContentView(View) below, so an implementer accepts either a resource id
	 * or an already built View.
	 */
	void setContentView(int contentId);

	void b(int first, int second);

	void a(View view);

	void a(boolean animate);

	void b(boolean animate);

	void c(boolean animate);

	void setErrorText(int textId);

	void b(View.OnClickListener listener, int textId);

	void d(boolean animate);

	void b(CharSequence text, int resId);

	void a();

	void setErrorText(CharSequence errorText);

	void b();

	void c(int first, int second);

	void c();

	void setOnErrorViewClickListener(View.OnClickListener onErrorClick);

	void d();

	void setEmptyText(int textId);

	void setEmptyText(CharSequence emptyText);

	void setOnEmptyViewClickListener(View.OnClickListener onEmptyClick);

	void setContentView(View view);

	boolean e();

	boolean f();

	boolean g();

	boolean h();

	View getContentView();
}
