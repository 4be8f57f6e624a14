/*
 * Bundles deposit figures into one DataResult: two BigDecimal totals and four lists of per-status
 * sums, split by whether each row carries an operator name and by the MesAnterior or MTD suffix in
 * the field names. The nested DepositoSinSubpayer holds a status and a summed due amount, and
 * DepositoSubpayer adds an operatorName on top of it. Code that reads only status and sum can
 * therefore handle both kinds of row the same way. Every field starts null, since neither an
 * initializer nor the constructor sets one, so callers fill them through the setters.
 */
package ar.com.brarono.cuentasimple.ejb.pojo;

import java.math.BigDecimal;
import java.util.List;

public class ConsoleDataResult extends DataResult {

	private BigDecimal totalDepositosSinAplicar;
	private BigDecimal totalDepositosNoConformados;
	private List<DepositoSinSubpayer> depositosSinSubpayerMesAnterior;
	private List<DepositoSubpayer> depositosSubpayerMesAnterior;
	private List<DepositoSinSubpayer> depositosSinSubpayerMTD;
	private List<DepositoSubpayer> depositosSubpayerMTD;
	
	/**
	 * Leaves all six fields null, so a reader must check for null before using a total or
	 * iterating a list that was never set.
	 */
	public ConsoleDataResult() {
	}

	/**
	 * One aggregated row: a status value and the sum of due amounts for it, both given at
	 * construction and replaceable later through setters.
	 */
	public static class DepositoSinSubpayer {
		private String status;
		private BigDecimal sumDueAmount;
		
		public DepositoSinSubpayer(String status, BigDecimal sumDueAmount) {
			this.status = status;
			this.sumDueAmount = sumDueAmount;
		}
	
		public String getStatus() {
			return status;
		}
		
		public void setStatus(String status) {
			this.status = status;
		}
		
		public BigDecimal getSumDueAmount() {
			return sumDueAmount;
		}
		
		public void setSumDueAmount(BigDecimal sumDueAmount) {
			this.sumDueAmount = sumDueAmount;
		}
	}

	/**
	 * Passes status and sum to the parent constructor and then adds operatorName, so it can stand
	 * wherever a DepositoSinSubpayer is expected.
	 */
	public static class DepositoSubpayer extends DepositoSinSubpayer {

		private String operatorName;
		
		public DepositoSubpayer(String operatorName, String status, BigDecimal sumDueAmount) {
			super(status, sumDueAmount);
			this.operatorName = operatorName;
		}
	
		public String getOperatorName() {
			return operatorName;
		}
		
		public void setOperatorName(String operatorName) {
			this.operatorName = operatorName;
		}
	}

	public BigDecimal getTotalDepositosSinAplicar() {
		return totalDepositosSinAplicar;
	}

	public void setTotalDepositosSinAplicar(BigDecimal totalDepositosSinAplicar) {
		this.totalDepositosSinAplicar = totalDepositosSinAplicar;
	}

	public BigDecimal getTotalDepositosNoConformados() {
		return totalDepositosNoConformados;
	}

	public void setTotalDepositosNoConformados(BigDecimal totalDepositosNoConformados) {
		this.totalDepositosNoConformados = totalDepositosNoConformados;
	}

	public List<DepositoSinSubpayer> getDepositosSinSubpayerMesAnterior() {
		return depositosSinSubpayerMesAnterior;
	}

	public void setDepositosSinSubpayerMesAnterior(List<DepositoSinSubpayer> depositosSinSubpayerMesAnterior) {
		this.depositosSinSubpayerMesAnterior = depositosSinSubpayerMesAnterior;
	}

	public List<DepositoSubpayer> getDepositosSubpayerMesAnterior() {
		return depositosSubpayerMesAnterior;
	}

	public void setDepositosSubpayerMesAnterior(List<DepositoSubpayer> depositosSubpayerMesAnterior) {
		this.depositosSubpayerMesAnterior = depositosSubpayerMesAnterior;
	}

	public List<DepositoSinSubpayer> getDepositosSinSubpayerMTD() {
		return depositosSinSubpayerMTD;
	}

	public void setDepositosSinSubpayerMTD(List<DepositoSinSubpayer> depositosSinSubpayerMTD) {
		this.depositosSinSubpayerMTD = depositosSinSubpayerMTD;
	}

	public List<DepositoSubpayer> getDepositosSubpayerMTD() {
		return depositosSubpayerMTD;
	}

	public void setDepositosSubpayerMTD(List<DepositoSubpayer> depositosSubpayerMTD) {
		this.depositosSubpayerMTD = depositosSubpayerMTD;
	}
}
