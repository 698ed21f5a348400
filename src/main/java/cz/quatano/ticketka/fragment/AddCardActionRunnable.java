/*
 * Runs one of two actions on an AddCardFragment, picked by action: 0 triggers the host activity's
 * back handling, and any other value calls finishTutorial on the fragment.
 */
package cz.quatano.ticketka.fragment;

public final class AddCardActionRunnable implements Runnable{

    public final int action;
    public final AddCardFragment target;

    public AddCardActionRunnable(AddCardFragment target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action)
        {
            case 0:
                target.getActivity().onBackPressed();
                break;
            default:
                target.finishTutorial();
                break;
        }
    }
}
