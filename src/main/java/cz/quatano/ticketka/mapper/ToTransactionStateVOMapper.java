package cz.quatano.ticketka.mapper;

/**
 * Mapper that transforms the transaction state TO to view object
 */
public class ToTransactionStateVOMapper {

    // region constructors

    // default constructor
    public ToTransactionStateVOMapper() {
    }

    // endregion
}
