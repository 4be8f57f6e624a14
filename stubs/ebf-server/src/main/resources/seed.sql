-- Stand-in data of the EBF web API server: banks, companies, accounts, operators, rights, deposits.
create table Bank (id bigint primary key, name varchar(100), code varchar(10));
create table Company (id bigint primary key, razonSocial varchar(100), cuit varchar(20));
create table CompanyAccount (id bigint primary key, companyId bigint, bankId bigint, branchCode varchar(10));
create table Operator (id bigint auto_increment primary key, name varchar(100), externalSystemReference varchar(20), companyId bigint, isDefault boolean default false);
create table OperatorProfile (operatorId bigint, profile varchar(100));
create table OperatorConfig (operatorId bigint, tag varchar(100), config varchar(500));
create table Document (id bigint auto_increment primary key, typeId varchar(3), statusId varchar(3), payerId bigint, subPayer bigint, visibility int, dueAmount decimal(15,2), creationDate date);

insert into Bank values (1, 'Citibank', '016'), (2, 'Banco Nacion', '011');
insert into Company values (10, 'Recaudadora Brarono SA', '30712345678'), (20, 'Distribuidora Norte SRL', '30698765432'), (21, 'Comercial Sur SA', '30655544433');
insert into CompanyAccount values (100, 10, 1, '10123'), (101, 10, 2, '20456');
insert into Operator (id, name, externalSystemReference, companyId, isDefault) values
  (1, 'Operador Norte', '1', 20, true), (2, 'Vendedor Uno', '12345', 20, false), (3, 'Vendedor Dos', '12346', 20, false);
alter table Operator alter column id restart with 1000;
insert into OperatorProfile values (1, 'CS.COBRANZAS'), (1, 'CS.CONSULTA'), (2, 'CS.CONSULTA');
insert into OperatorConfig values (2, 'ORDENPAGO.DEP.ACCOUNTSALLOWED', '100|101');
insert into Document (typeId, statusId, payerId, subPayer, visibility, dueAmount, creationDate) values
  ('DEP', 'APG', 20, 2, 1, 10.00, '2026-01-31'),
  ('DEP', 'APG', 20, 2, 1, 100.00, '2026-02-03'),
  ('DEP', 'DEL', 20, 2, 1, 999.00, '2026-02-10'),
  ('DEP', 'APG', 20, 3, 1, 50.00, '2026-02-20'),
  ('DEP', 'NEW', 20, 2, 1, 30.00, '2026-02-28'),
  ('DEP', 'APG', 20, 2, 1, 200.00, '2026-03-01'),
  ('DEP', 'NEW', 20, 2, 0, 40.00, '2026-03-05'),
  ('DEP', 'NEW', 20, 3, 1, 70.00, '2026-03-15'),
  ('DEP', 'APG', 20, 3, 1, 500.00, '2026-03-16'),
  ('DEP', 'APG', 21, 2, 1, 25.00, '2026-03-02');
