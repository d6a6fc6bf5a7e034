package rennerix.v0;

import rennerix.Parameters;

/**
 * Base for tag objects. It keeps one attribute list per tag id, indexed by the codTag passed to
 * start and end validation.
 */
public abstract class DataObjectRoot {
    ValidatorImpl _validator;
    Parameters _params;
    DataObjectRoot _parent;
    Object[] _attribFullList;

    /**
     * This class constructor is used to initialize attributes for a data object.
     *
     * @param validator a ValidatorImpl object.
     * @param parent a DataObjectRoot object.
     * @param count a int value.
     */
    public DataObjectRoot(ValidatorImpl validator,
                          DataObjectRoot parent,
                          int count) {
        _validator = validator;
        _parent = parent;

        // Must follow the _validator assignment, since setParams reads from it.
        setParams();

        // A count of zero is raised to 1, so index 0 always exists.
        if (count == 0) {
            count = 1;
        }
        _attribFullList = new Object[count];
        for (int i = 0 ; i < count ; i++) {
            _attribFullList[i] = null;
        }
    }

    /**
     * This class constructor is used to initialize attributes for a data object.
     *
     * @param validator a ValidatorImpl object.
     * @param parent a DataObjectRoot object.
     */
    public DataObjectRoot(ValidatorImpl validator,
                          DataObjectRoot parent) {
        this(validator, parent, 1);
    }

    /**
     * Initialize the attribute list.
     *
     * @param idTag a integer value.
     */
    protected void startValidation(int idTag) {
        _validator.initializeAtribList(_attribFullList[idTag]);
    }

    /**
     * Finalize the attribute check and store the attribute list.
     *
     * @param idTag a integer value.
     */
    protected void endValidation(int idTag) {
        Object fullList = _validator.finalizeAttribCheck();
        // A null result keeps the list stored by an earlier pass.
        if (fullList != null) {
            // Replace the old version of the list with the new one
            _attribFullList[idTag] = fullList;
        }
    }

    /**
     * Sets parent.
     *
     * @param parent a DataObjectRoot object.
     */
    public void setParent(DataObjectRoot parent) {
        _parent = parent;
    }

    /**
     * Set parameters.
     */
    public void setParams() {
        _params = (Parameters) _validator.getParams();
        // Writes into the parameters object returned by the validator. Every data object built
        // overwrites _indexOfPair with the current validator value.
        _params._indexOfPair = _validator._info._indexOfPair;
    }
}
