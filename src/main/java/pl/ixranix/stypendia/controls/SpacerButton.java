package pl.ixranix.stypendia.controls;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.click.control.Button;
import org.apache.click.util.HtmlStringBuffer;

/**
 * An empty place among a form's buttons, which sets the buttons after it apart.
 */
public class SpacerButton extends Button {

	private static final AtomicInteger NUMER = new AtomicInteger();

	public SpacerButton() {
		super("spacer" + NUMER.incrementAndGet());
	}

	@Override
	public void render(HtmlStringBuffer buffer) {
		buffer.append("<span class=\"spacer\">&nbsp;</span>");
	}
}
