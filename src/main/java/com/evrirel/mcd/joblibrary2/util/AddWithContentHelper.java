package com.evrirel.mcd.joblibrary2.util;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;

/**
 * This helper class provides several methods for filling MCDJob's response parameter structures.
 */
public interface AddWithContentHelper
{
	/**
	 * This method adds a parameter topping off MCDResponseParameters.  If a parameter with the same name already exists, a compare is made.
	 * If parameter lists differ, an ignore attribute is added to the parameter list to be deleted..
	 * @param pMcdResponseParameters	The response parameter structure the parameter is added to.
	 * @param pMcdResponseParameter	The parameter to be added to the structure.
	 * @return	a reference to the added parameter, or NULL if adding failed.
	 * @throws	MCDException	Thrown if a MCD error occurred.
	 */
	public MCDResponseParameter addElementWithContent(MCDResponseParameters pMcdResponseParameters, MCDResponseParameter pMcdResponseParameter) throws MCDException;

	/**
	 * Adds a DOP container by name to a MULTIPLE_PLEXER parameter.
	 * @param pMuxResponseParameter    an object of MCDResponseParameter adds the parameters given with MCDResponseParameters to.
	 * @param pBranchName    the name of the branch to add.
	 * @param pServiceParam   an object of MCDResponseParameters containing the parameters to add.
	 * @return    returns an object of MCDResponseParameters containing the added parameters.
	 * @throws MCDException   an Exception is thrown, if an error occurs.
	 * 
	 * <br>
	 * <br>
	 * Example. Let MCDResponseParameter “MuxParam” be the result of the implementation with depth=1. 
	 * 
	 * <pre>
	 * <code>
	 * MCDDOPContainer cntItem;
	 * //1. get the dop container which contains the servParams (= branches) content
	 * cntItem=mcd-2d-services.getItemByShortName("Muliplexer");
	 * 
	 * //2. get the items of the cntItem
	 * MCDServiceParameters rspParams=cntItem.getResponseParameters();
	 * 
	 * //3. define to which mux branch the cntItem content should be added [only name or only id]
	 * String serviceName="DefaultBranch";  
	 * short[] serviceId={-1};
	 * 
	 * //4. search for the branch in mux parameter by name or id
	 * MCDResponseParameter servParam = MCDHelper.getMuxParam(myMuxParamter, serviceName, serviceId[0]);
	 * 
	 * // 5. check if servParam is resolved or not
	 * if(servParam.isMuxPlaceholder())
	 * {
	 * 	servParam=MCDHelper.addMuxBranch(myMuxParamter,serviceName, serviceId[0], rspParams);
	 * }
	 * else
	 * {
	 * 	//add or attach only the new mux correct 
	 * 	servParam=MCDHelper.addMuxParamsWithDopContainer(myMuxParamter,servParam, rspParams);
	 * }
	 * </code>
	 * </pre>
	 * 
	 */
	public MCDResponseParameter addMuxBranchWithContent(MCDResponseParameters pMuxResponseParameter, String pBranchName, MCDResponseParameters pServiceParam) throws MCDException;

	/**
	 * Adds a DOP container by branch index to a MULTIPLEXER parameter.
	 * @param pMuxResponseParameter    an object of MCDResponseParameter adds the parameters given with MCDResponseParameters to.
	 * @param pBranchIndex    an object of short containing the index of a branch to add.
	 * @param pServiceParam   an object of MCDResponseParameters containing the parameters to add.
	 * @return    returns an object of MCDResponseParameters containing the added parameters.
	 * @throws MCDException   an Exception is thrown, if an error occurs.
	 * <br>
	 * <br>
	 * Example. Let MCDResponseParameter “MuxParam” be the result of the implementation with depth=1.
	 * 
	 * <pre>
	 * <code>
	 * MCDDOPContainer cntItem;
	 * //1. get the dop container which contains the servParams (= branches) content
	 * cntItem=mcd-2d-services.getItemByShortName("Muliplexer");
	 * 
	 * //2. get the items of the cntItem
	 * MCDServiceParameters rspParams = cntItem.getResponseParameters();
	 * 
	 * //3. define to which mux branch the cntItem content should be added [only name or only id]
	 * String serviceName="DefaultBranch";  
	 * short[] serviceId={-1};
	 * 
	 * //4. search for the branch in mux parameter by name or id
	 * MCDResponseParameter servParam = MCDHelper.getMuxParam(myMuxParamter, serviceName, serviceId[0]);
	 * 
	 * // 5. check if servParam is resolved or not
	 * if(servParam.isMuxPlaceholder())
	 * {
	 * 	servParam=MCDHelper.addMuxBranch(myMuxParamter,serviceName, serviceId[0], rspParams);
	 * }
	 * else
	 * {
	 * 	//add or attach only the new mux correct 
	 * 	servParam=MCDHelper.addMuxParamsWithDopContainer(myMuxParamter,servParam, rspParams);
	 * }
	 * </code>
	 * </pre>
	 * 
	 */
	public MCDResponseParameter addMuxBranchByIndexWithContent(MCDResponseParameters pMuxResponseParameter, short pBranchIndex, MCDResponseParameters pServiceParam) throws MCDException;
	
	/**
	 * Checks and add mux branch from multiplexer. if a response parameter already exits, compare each item. if there are branch differ or size branch item is changed, an ignore flag is attached which later the response will be removed.
	 * @param	pMux1	first multiplexer used for compare
	 * @param	pMux2	second multiplexer used for compare
	 * @exception	MCDException id thrown when accessing MCD database fails
	 * @description	check folder:
	 * <ol>
	 * <li> MUX Branch check for new name or index, then add</li>
	 * <li> MUX Branch check for item tag must be same: STRUCTURE or FIELD, if not same then add ignore flag</li>
	 * <li> MUX Branch check for item name must be same, if on same name item tag are differ, then add ignore flag</li>
	 * <li> MUX Branch check for item size must be same, if on same name item size are differ, then add ignore flag</li>
	 * </ol>
	 */
	public void compareAndCompleteMultiplexer(MCDResponseParameter pMux1, MCDResponseParameter pMux2) throws MCDException;

	/**
	 * Checks and add items of a structure, first level only. if a response parameter already exits, compare each item. If there are items differing, an ignore flag is attached
	 * @param	pStruct1	first structure used for compare
	 * @param	pStruct2	second structure used for compare
	 * @exception	MCDException is thrown when accessing MCD database is failing
	 * @description	check folder:
	 * <ol>
	 * <li> Structure check for new name or index, then add </li>                               
	 * <li> Structure if is not same, then remove ignore flag</li>                               
	 * <li> Structure check for count and sizes must be same, if not, then add ignore flag</li> 
	 * </ol>                            
	 */
	public boolean compareAndCompleteStructure(MCDResponseParameter pStruct1, MCDResponseParameter pStruct2) throws MCDException;


	/**
	 * Checks and add items of a field. if a response parameter already exits, compare each item. if there are size in item differ or type then an ignore flag is attached which late the response will be removed.
	 * @param	pField1	first field used for compare
	 * @param	pField2	second field used for compare
	 * @exception	MCDException when accessing MCD database is failing
	 * @description	check folder:
	 * <ol>
	 * <li> Field check for new name or index, then add</li>                               
	 * <li> Field tag must be same: STRUCTURE or FIELD, if not same then add ignore flag</li> 
	 * <li> Field if is not same, then remove ignore flag</li>                               
	 * <li> Field check for count and sizes must be same, if not, then add ignore flag</li> 
	 * </ol> 
	 */
	public boolean compareAndCompleteField(MCDResponseParameter pField1, MCDResponseParameter pField2) throws MCDException;

	/**
	 * Checks and add items of a multiplexer. if a response parameter already exits, compare each item. if there are item differ or size branch item is changed, an ignore flag is attached which later the response will be removed.
	 * @param	pResp1	first response parameter used for compare
	 * @param	pResp2	second response parameter used for compare
	 * @exception	MCDException when accessing MCD database is failing
	 * @description	check folder:
	 * <ol>
	 * <li> Parameter check for new name or index, then add</li>
	 * <li> Parameter tag must be same: STRUCTURE or FIELD, if not same then add ignore flag</li> 
	 * <li> Parameter if is not same, then remove ignore flag</li>                               
	 * <li> Parameter check for count and sizes must be same, if not, then add ignore flag</li> 
	 * </ol>
	 */
	public boolean compareAndCompleteResponseParameter(MCDResponseParameter pResp1, MCDResponseParameter pResp2) throws MCDException;

	/**
	 * Compares and adds items of a multiplexer. If a response parameter already exits, compare each item. if there are item differ or size branch item is changed, an ignore flag is attached which late the response will be removed.
	 * @param	pMuxBranch1	first multiplexer branch to compare
	 * @param	pMuxBranch2	second multiplexer branch to compare
	 * @description	Compare folder:
	 * <ol>
	 * <li> Mux Branch check for new name or index, then add</li> 
	 * <li> Mux Branch check for item tag must be same: STRUCTURE or FIELD, if not same then add ignore flag</li> 
	 * <li> Mux Branch check for item name must be same, if on same name item tag are differ, then add ignore flag</li> 
	 * <li> Mux Branch check for item size must be same, if on same name item size are differ, then add ignore flag</li> 
	 * </ol>
	 * @return	true if both branches are equal or response parameter where changed, or false if some action was not proceed successfully
	 */
	public boolean compareAndCompleteMuxBranch(MCDResponseParameter pMuxBranch1, MCDResponseParameter pMuxBranch2);
}
