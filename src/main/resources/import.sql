insert into Instance (id, webApiVersion, operationEnvironment) values (1, '1.0.0', 'DESA');
insert into RemoteInstance (id, instanceId, operationEnvironment, webApiUrl) values (1, 1, 'DESA', 'http://127.0.0.1:18080/ebf/webapi');
insert into RemoteInstance (id, instanceId, operationEnvironment, webApiUrl) values (2, 2, 'DESA', 'http://127.0.0.1:18080/ebf/webapi');
insert into RemoteInstance (id, instanceId, operationEnvironment, webApiUrl) values (3, 1, 'QA', 'http://127.0.0.1:18081/ebf/webapi');
insert into InstanceMessage (id, instanceId, message) values (1, 1, 'Terminos y condiciones de la instancia 1');
insert into InstanceMessage (id, instanceId, message) values (2, -1, 'Terminos y condiciones generales');
