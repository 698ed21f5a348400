package cz.quatano.ticketka.fragment.base;

/**
 * Base fragment for showing an shop content
 */
public abstract class BaseShopsContentFragment extends BaseHomeAsUpFragment
{
}
