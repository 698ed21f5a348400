package cz.quatano.ticketka.fragment;

/**
 * Action 0 calls onBackPressed on the host. Any other value finishes the tutorial.
 */
public final class AddCardActionRunnable implements Runnable{

    public final int action;
    public final AddCardFragment$3 target;

    public AddCardActionRunnable(AddCardFragment$3 target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (action)
        {
            case 0:
                target.this$0.m().onBackPressed();
                break;
            default:
                target.this$0.finishTutorial();
                break;
        }
    }
}
